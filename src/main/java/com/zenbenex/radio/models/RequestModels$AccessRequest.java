/*
 * Builds the request to the access path for tokens. grant_type defaults to user data, sent with
 * username and pass, or can be set to refresh token with refresh_token filled. Each field set to a
 * non-empty value is sent as a query parameter.
 */
package com.zenbenex.radio.models;

import com.zenbenex.radio.net.BaseRequest$RequestData;

import java.io.Serializable;

public class RequestModels$AccessRequest extends BaseRequest$RequestData implements Serializable {
    public static final String TYPE_USER_DATA = "user_data";
    public static final String TYPE_REFRESH_TOKEN = "refresh_token";

    @Override
    public String getPath() {
        return "access";
    }

    public String grant_type = TYPE_USER_DATA;
    public String refresh_token;
    public String username;
    public String pass;
}
