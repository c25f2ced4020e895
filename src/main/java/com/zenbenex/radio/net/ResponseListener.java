/*
 * Volley string listener that parses the body with Gson into the class given at construction and
 * passes the result to onSuccess. Unlike AppRequest, it does not check an error field, so a body
 * that carries one still goes to onSuccess.
 */
package com.zenbenex.radio.net;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public abstract class ResponseListener<T> implements Response.Listener<String> {

    private static Gson gson = new Gson();
    private Class<?> responseClass;

    public ResponseListener(Class<?> _class) {
        this.responseClass = _class;
    }

    public synchronized Gson getGson() {
        return gson;
    }

    @Override
    public void onResponse(String data) {
        try {
            T value = (T) getGson().fromJson(data, responseClass);
            // A null parse result, such as from an empty body, calls neither callback.
            if (value != null) {
                onSuccess(value);
            }
        } catch (JsonSyntaxException ignored) {
            // On malformed JSON, the body is tried again as a bare Error. If that fails too, an
            // empty Error is passed to onError.
            try {
                Error error = getGson().fromJson(data, Error.class);
                if (error != null) {
                    onError(error);
                }
            } catch (JsonSyntaxException e) {
                // Parsing "{}" gives an Error with id -1 and message null.
                onError(getGson().fromJson("{}", Error.class));
            }
        }
    }

    public abstract void onSuccess(T value);

    public abstract void onError(Error error);

}
