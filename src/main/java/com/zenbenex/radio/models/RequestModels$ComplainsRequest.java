/*
 * Builds the request to the complaints path, sending only the inherited lang.
 */
package com.zenbenex.radio.models;

public class RequestModels$ComplainsRequest extends RequestModels$LangRequest {
    @Override
    public String getPath() {
        return "complaints";
    }
}
