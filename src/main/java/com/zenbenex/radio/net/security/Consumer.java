/*
 * Holds the credentials a request is signed with: a client id, a client secret and an optional
 * access token. sign passes the request and this object to Signature.sign, which reads all three
 * values.
 */
package com.zenbenex.radio.net.security;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;

public class Consumer {
	private String clientId;
	private String clientSecret;
	private String token;

	public Consumer(String clientId, String clientSecret, String token) {
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		this.token = token;
	}

	public Consumer(String clientId, String clientSecret) {
		this(clientId, clientSecret, null);
	}

	public String getClientId() {
		return clientId;
	}

	public String getToken() {
		return token;
	}

	public String getClientSecret() {
		return clientSecret;
	}

	public void sign(HttpRequest request)
			throws UnsupportedEncodingException, URISyntaxException {
		Signature.sign(request, this);
	}

	/**
	 * A null or empty token leaves access_token out of the next signature.
	 */
	public void setToken(String token) {
		this.token = token;
	}

}
