/*
 * Volley error for a response body that could not be parsed, keeping the raw text so callers can
 * inspect it.
 */
package com.zenbenex.radio.net;

import com.android.volley.VolleyError;

public class AppRequest$AppParseError extends VolleyError {
    private String data;

    public AppRequest$AppParseError(String data) {
        this.data = data;
    }

    public String getDataString() {
        return data;
    }
}
