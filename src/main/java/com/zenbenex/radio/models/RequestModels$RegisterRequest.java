/*
 * Builds the request to the register path, sending username, email and pass as query parameters.
 */
package com.zenbenex.radio.models;

import com.zenbenex.radio.net.BaseRequest$RequestData;

import java.io.Serializable;

public class RequestModels$RegisterRequest extends BaseRequest$RequestData implements Serializable {
    @Override
    public String getPath() {
        return "register";
    }

    public String username;
    public String email;
    public String pass;
}
