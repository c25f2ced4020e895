/*
 * Builds the request to the search path: a keyword plus optional paging, coordinates and the
 * inherited lang, each sent only when set.
 */
package com.zenbenex.radio.models;

public class RequestModels$ChannelsSearchRequest extends RequestModels$LangRequest {
    public String keyword;
    public String offset;
    public String limit;
    public String latitude;
    public String longitude;

    @Override
    public String getPath() {
        return "search";
    }
}
