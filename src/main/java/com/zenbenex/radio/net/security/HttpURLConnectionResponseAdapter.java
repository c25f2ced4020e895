/*
 * Adapts an HttpURLConnection to HttpResponse by delegating the status, reason phrase and body to
 * the connection.
 */
package com.zenbenex.radio.net.security;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class HttpURLConnectionResponseAdapter implements HttpResponse {

    private HttpURLConnection connection;

    public HttpURLConnectionResponseAdapter(HttpURLConnection connection) {
        this.connection = connection;
    }

    public InputStream getContent() throws IOException {
        return connection.getInputStream();
    }

    /**
     * getResponseCode sends the request if it has not been sent yet, so all headers must be set
     * before this is called.
     */
    public int getStatusCode() throws IOException {
        return connection.getResponseCode();
    }

    public String getReasonPhrase() throws IOException {
        return connection.getResponseMessage();
    }

    public Object unwrap() {
        return connection;
    }

}
