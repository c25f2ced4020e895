/*
 * Adapts an HttpURLConnection to HttpRequest by forwarding method, URL and header calls to the
 * connection, so Signature can sign it. Signing must happen before the connection is connected,
 * because HttpURLConnection rejects request property changes after that with
 * IllegalStateException.
 */
package com.zenbenex.radio.net.security;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpURLConnectionRequestAdapter implements HttpRequest {

	protected HttpURLConnection connection;

	public HttpURLConnectionRequestAdapter(HttpURLConnection connection) {
		this.connection = connection;
	}

	public String getMethodType() {
		return connection.getRequestMethod();
	}

	public String getRequestUrl() {
		URL url = connection.getURL();
		return url.toExternalForm();
	}

	public void setRequestUrl(String url) {
	}

	public void setHeader(String name, String value) {
		connection.setRequestProperty(name, value);
	}

	public String getHeader(String name) {
		return connection.getRequestProperty(name);
	}

	/**
	 * Keeps only the first value for each header name and drops names with no values, e.g. Accept
	 * with values [a, b] becomes Accept=a.
	 */
	public Map<String, String> getAllHeaders() {
		Map<String, List<String>> properties = connection.getRequestProperties();
		Map<String, String> oldStyle = new HashMap<String, String>(properties.size());
		for (String name : properties.keySet()) {
			List<String> values = properties.get(name);
			if (!values.isEmpty())
				oldStyle.put(name, values.get(0));
		}
		return oldStyle;
	}

	public InputStream getMessagePayload() {
		return null;
	}

	public String getContentType() {
		return connection.getRequestProperty("Content-Type");
	}

	public HttpURLConnection unwrap() {
		return connection;
	}

	/**
	 * Always null, which makes Signature use the current time in seconds.
	 */
	@Override
	public String getTimestamp() {
		return null;
	}

}
