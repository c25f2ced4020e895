package com.zenbenex.radio.net;

import com.android.volley.VolleyError;

/**
 * Wraps com.zenbenex.radio.net.Error, not java.lang.Error, taken from a response whose error field
 * was non-null.
 */
public class AppRequest$AppServerError extends VolleyError {
    private Error error;

    public AppRequest$AppServerError(Error error) {
        this.error = error;
    }

    public Error getError() {
        return error;
    }
}
