/*
 * Incoming response view exposing the status code, reason phrase and body stream, with unwrap
 * returning the underlying client object.
 */
package com.zenbenex.radio.net.security;

import java.io.IOException;
import java.io.InputStream;

/**
 * The Interface HttpResponse represents incoming Http messages.
 */
public interface HttpResponse {

	public int getStatusCode() throws IOException;

	public String getReasonPhrase() throws IOException;

	public InputStream getContent() throws IOException;

	public Object unwrap();

	
}
