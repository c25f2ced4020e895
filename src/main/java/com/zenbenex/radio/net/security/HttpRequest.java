/*
 * Outgoing request view: Signature reads the method, URL and timestamp from it and writes the
 * Authorization header into it, without depending on a concrete HTTP client.
 */
package com.zenbenex.radio.net.security;

import java.io.InputStream;
import java.util.Map;

/**
 * The Interface HttpRequest represents outgoing Http messages.
 */
public interface HttpRequest {

	public String getMethodType();

	public String getRequestUrl();

	public void setHeader(String name, String value);

	public Map<String, String> getAllHeaders();

	public String getHeader(String name);
	
	public String getTimestamp();

	public InputStream getMessagePayload();

	public String getContentType();

	public Object unwrap();

}
