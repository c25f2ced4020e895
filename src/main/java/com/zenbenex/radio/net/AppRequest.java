/*
 * Runs a Volley request whose JSON body Gson turns into a NetResponse subclass, and also exposes
 * the request through the HttpRequest interface for header, URL and method access. On the network
 * path Volley calls parseNetworkResponse, which decodes the bytes and hands them to buildResponse.
 * A parsed body with no error succeeds, one with an error becomes AppServerError, and a null or
 * malformed parse becomes AppParseError holding the text. parseCache replays stored bytes through
 * the same rules but calls the listeners directly, and parseIgnoreCacheHeaders builds a cache
 * entry whose lifetimes ignore the server's cache headers.
 */
package com.zenbenex.radio.net;

import com.zenbenex.radio.net.security.HttpRequest;
import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class AppRequest<T extends NetResponse<?>> extends Request<T> implements HttpRequest {

    /**
     * Shared by all AppRequest instances.
     */
    private static Gson gson = new Gson();
    private Response.ErrorListener errorListener;
    private final Response.Listener<T> listener;
    /**
     * Filled through setHeader; getHeaders hands this same map to Volley, so every entry is sent
     * with the request.
     */
    Map<String, String> headers = new HashMap<>();
    /**
     * Class that Gson parses the body into; it must match T, because the parsed object is cast to
     * T unchecked.
     */
    private Class<?> responseClass;

    /**
     * Supplied by the caller and only handed back through getTimestamp.
     */
    private String timestamp;

    public AppRequest(int method, String url, Class<?> _class, Response.Listener<T> listener,
                      Response.ErrorListener errorListener, String timestamp) {
        super(method, url, errorListener);
        this.responseClass = _class;
        this.listener = listener;
        this.errorListener = errorListener;
        this.timestamp = timestamp;

        // Only the listener is checked, and only after super has run; errorListener may be null,
        // but deliverCachedResponse calls it on any failure.
        if (this.listener == null) {
            throw new IllegalArgumentException();
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public String getRequestUrl() {
        return getUrl();
    }

    @Override
    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    @Override
    public String getHeader(String name) {
        return headers.get(name);
    }

    @Override
    public Map<String, String> getAllHeaders() {
        return headers;
    }

    @Override
    public InputStream getMessagePayload() {
        // No body stream is exposed through HttpRequest.
        return null;
    }

    @Override
    public Object unwrap() {
        return this;
    }

    /**
     * Maps Volley's integer method code to its HTTP name. DEPRECATED_GET_OR_POST resolves to POST
     * when getPostBody returns a body, and to GET when it returns null or throws. An unknown code
     * throws IllegalStateException.
     */
    @Override
    public String getMethodType() {
        String methodName;
        switch (getMethod()) {
            case Method.DELETE:
                methodName = "DELETE";
                break;
            case Method.GET:
                methodName = "GET";
                break;
            case Method.POST:
                methodName = "POST";
                break;
            case Method.PUT:
                methodName = "PUT";
                break;
            case Method.HEAD:
                methodName = "HEAD";
                break;
            case Method.OPTIONS:
                methodName = "OPTIONS";
                break;
            case Method.TRACE:
                methodName = "TRACE";
                break;
            case Method.PATCH:
                methodName = "PATCH";
                break;
            case Method.DEPRECATED_GET_OR_POST:
                try {
                    methodName = getPostBody() != null ? "POST" : "GET";
                } catch (AuthFailureError e) {
                    e.printStackTrace();
                    methodName = "GET";
                }
                break;
            default:
                throw new IllegalStateException("Unknown request method.");
        }
        return methodName;
    }

    @Override
    public String getContentType() {
        return getBodyContentType();
    }

    public synchronized Gson getGson() {
        return gson;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        String data;
        try {
            // Decodes with the charset named in the Content-Type header, or Volley's default when
            // none is named; an unsupported charset name falls back to the platform default below.
            data = new String(
                    response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            data = new String(response.data);
        }
        return buildResponse(data, response);
    }

    /**
     * Only JsonSyntaxException is caught. For example, an empty body parses to null and becomes
     * AppParseError, and {"error":{"id":3}} becomes AppServerError wrapping an Error with id 3.
     */
    private Response<T> buildResponse(String data, NetworkResponse response) {
        try {
            T netResponse = (T) getGson()
                    .fromJson(data, responseClass);

            if (netResponse != null) {
                if (netResponse.error == null) {
                    // Cache metadata here follows the server's headers, unlike
                    // parseIgnoreCacheHeaders.
                    return Response.success(netResponse, HttpHeaderParser.parseCacheHeaders(response));
                } else {
                    return Response.error(new AppRequest$AppServerError(netResponse.error));
                }
            }
        } catch (JsonSyntaxException ignored) {
        }
        return Response.error(new AppRequest$AppParseError(data));
    }


    /**
     * Decodes with the platform default charset, not the response charset, and reports on the
     * calling thread rather than through Volley's delivery.
     */
    public void parseCache(byte[] data) {
        deliverCachedResponse(new String(data));
    }

    private void deliverCachedResponse(String data) {
        try {
            T netResponse = (T) getGson()
                    .fromJson(data, responseClass);

            if (netResponse != null) {
                if (netResponse.error == null) {
                    listener.onResponse(netResponse);
                } else {
                    errorListener.onErrorResponse(new AppRequest$AppServerError(netResponse.error));
                }
                // Returning here keeps a parsed body from also reaching the parse-error call
                // below.
                return;
            }
        } catch (JsonSyntaxException ignored) {
        }

        errorListener.onErrorResponse(new AppRequest$AppParseError(data));
    }

    @Override
    public String getTimestamp() {
        return timestamp;
    }

    /* Custom cache implementation */

    public static Cache.Entry parseIgnoreCacheHeaders(NetworkResponse response) {
        // The lifetimes count from the time of receipt: ttl is 24 hours, and softTtl is 86,400,000
        // / 480 = 180,000 ms, which is three minutes. The Date and ETag headers are kept for
        // revalidation.
        long now = System.currentTimeMillis();

        Map<String, String> headers = response.headers;
        // Stays 0 when the response has no Date header.
        long serverDate = 0;
        String serverEtag = null;
        String headerValue;

        headerValue = headers.get("Date");
        if (headerValue != null) {
            serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
        }

        serverEtag = headers.get("ETag");

        final long cacheExpired = 24 * 60 * 60 * 1000; //24 hours
        final long softExpire = cacheExpired / 480;
        final long ttl = now + cacheExpired;
        final long softTtl = now + softExpire;

        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = serverEtag;
        entry.softTtl = softTtl;
        entry.ttl = ttl;
        entry.serverDate = serverDate;
        entry.responseHeaders = headers;

        return entry;
    }

}
