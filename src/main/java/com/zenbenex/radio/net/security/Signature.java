/*
 * Builds an AppAuth Authorization header. collectSignatureParameters merges the URL query
 * parameters with the client id, method, version, timestamp and token. buildSignatureBaseString
 * joins the method, the normalized URL and the parameters with '&'. sign appends ';' and the
 * client secret, takes the MD5 digest and Base64 encodes it, and writeSignature sets the header.
 * All methods are static, and the last header written is also kept in a static field shared by
 * every caller.
 */
package com.zenbenex.radio.net.security;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

@SuppressLint("DefaultLocale")
public class Signature {
	public static final String APP_AUTH_VERSION_VALUE = "1.0";
	public static final String SIGNATURE_METHOD_VALUE = "MD5";

	/**
	 * Overwritten by every successful sign call from any consumer, so it holds only the most
	 * recent header.
	 */
	private static String authorizationHeader;



	/**
	 * Sign a request, using the given Consumer object. The signature is the Base64 encoded MD5 digest of the
	 * signature base string joined with the client secret, and is written to the request's Authorization header.
	 * 
	 * @param request
	 *            the request
	 * @param consumer
	 *            the consumer
	 * @throws URISyntaxException
	 * @throws UnsupportedEncodingException
	 */
	public static void sign(HttpRequest request, Consumer consumer)
			throws UnsupportedEncodingException, URISyntaxException
	 {
		System.out.println("client: "+consumer.getClientId());
			SignatureParameters params = collectSignatureParameters(request, consumer);
			String sbs = buildSignatureBaseString(request, params);
		    String keyString = consumer.getClientSecret();
			String  signatureSourceString = sbs+";"+keyString;
			byte[] bytes = signatureSourceString.getBytes("UTF-8");
			MessageDigest md;
			String signature;
			try {
				md = MessageDigest.getInstance("MD5");
				byte[] digest = md.digest(bytes);
				// Android Base64 with flag 0 appends a newline, which trim removes; a 16-byte MD5
				// digest gives 24 characters ending in ==.
				signature = base64Encode(digest).trim();
				System.out.println("signature: "+signature);
				/* write signature to request */
				authorizationHeader = writeSignature(request,signature, params);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}

	}

	/**
	 * Writes the AppAuth Authorization header built from the parameters and the signature to the request.
	 * 
	 * @param request
	 *            the request
	 * @param signature
	 *            the signature
	 * @param requestParameters
	 *            the request parameters
	 * @return the Authorization header value
	 */
	public static String writeSignature(HttpRequest request,
			String signature, SignatureParameters requestParameters) {
		// Elements follow a fixed order after the AppAuth prefix: access_token (only when
		// present), client_id, app_auth_version, signature_method, timestamp and last the
		// signature, separated by a comma and a space.
		StringBuilder header = new StringBuilder();
		header.append("AppAuth ");
		if (requestParameters.containsKey("access_token")) {
			header.append(requestParameters.getAsHeaderElement("access_token"));
			header.append(", ");
		}
		header.append(requestParameters.getAsHeaderElement("client_id"));
		header.append(", ");
		header.append(requestParameters.getAsHeaderElement("app_auth_version"));
		header.append(", ");
		header.append(requestParameters.getAsHeaderElement("signature_method"));
		header.append(", ");
		header.append(requestParameters.getAsHeaderElement("timestamp"));
		header.append(", ");
		header.append(Auth.toHeaderElement("signature", signature));

		String signedHeader = header.toString();
		request.setHeader("Authorization", signedHeader);
		return signedHeader;
	}

	/**
	 * Base64 encoder.
	 * 
	 * @param b
	 *            the to be encoded bytes
	 * @return encoded string
	 */
	protected static String base64Encode(byte[] b) {
		// Flag 0 is Base64.DEFAULT, which adds line breaks and a trailing newline, so callers trim
		// the result.
		return new String(Base64.encode(b, 0));
	}

	/*
	 * Base string decoder
	 */
	protected static byte[] base64Decode(String s) {
		return Base64.decode(s, 0);
	}

	/**
	 * Builds the signature base string from the data this instance knows.
	 * 
	 * @param request
	 *            the request
	 * @throws URISyntaxException
	 */
	public static String buildSignatureBaseString(HttpRequest request,
			SignatureParameters requestParameters) throws URISyntaxException {
		// the signature base is the concatenation of http method, the request url and the parameter string,
		// joined with an & (ampersand)
		String requestUrl = normalizeRequestUrl(request);
		// The query string is dropped from the URL, and its parameters reappear only through
		// params, so they are signed once.
		String params = normalizeRequestParameters(requestParameters);
		// Concatenate method, requestUrl and params
		StringBuilder signatureBase = new StringBuilder();
		signatureBase.append(request.getMethodType()).append('&');
		signatureBase.append(requestUrl).append('&');
		
		  signatureBase.append(params);

		return signatureBase.toString();
	}

	public static SignatureParameters collectSignatureParameters(HttpRequest request, Consumer consumer) {

		SignatureParameters params = new SignatureParameters();
		// Query parameters go in first, and the defaults are added only for missing keys, so a
		// query parameter named client_id or timestamp replaces the consumer's value in both the
		// base string and the header.
		collectQueryParameters(request, params);
		/* finally add the client and protocol parameters */
		completeSignatureParameters(consumer, params, request.getTimestamp());
		return params;
	}

	protected static void completeSignatureParameters(Consumer consumer,
			SignatureParameters requestParameters, String timestamp) {
		if (!requestParameters.containsKey("client_id")) {
			requestParameters.put("client_id", consumer.getClientId(), true);
		}
		if (!requestParameters.containsKey("signature_method")) {
			requestParameters.put("signature_method", SIGNATURE_METHOD_VALUE, true);
		}
		if (!requestParameters.containsKey("app_auth_version")) {
			requestParameters.put("app_auth_version", APP_AUTH_VERSION_VALUE, true);
		}
		// A timestamp from the request wins; otherwise the current time in whole seconds is used.
		if (!requestParameters.containsKey("timestamp")) {
			requestParameters
					.put("timestamp", (timestamp!=null)?timestamp:generateTimestampString(), true);
		}

		String token = consumer.getToken();
		// A null or empty token adds no access_token, so writeSignature omits that element.
		if (!requestParameters.containsKey("access_token") && (token != null) && !token.equals("")) {
			requestParameters.put("access_token", token, true);
		}
	}

	/**
	 * Generate a timestamp for use in the signature.
	 */
	public static String generateTimestampString() {
		long referenceTime = System.currentTimeMillis() / 1000;
		return Long.toString(referenceTime);
	}

	protected static void collectQueryParameters(HttpRequest request, SignatureParameters requestParameters) {

		String requestUrl = request.getRequestUrl();
		// Everything after the first '?' is passed to Auth.decodeForm; a URL without '?' adds no
		// parameters.
		int q = requestUrl.indexOf('?');
		if (q >= 0) {
			// Add the URL query string parameters
			requestParameters.putAll(Auth.decodeForm(requestUrl.substring(q + 1)), true);
		}
	}

	public static String normalizeRequestUrl(HttpRequest request) throws URISyntaxException {
		URI uri = new URI(request.getRequestUrl());
		// getScheme and getAuthority return null for a relative URL such as /a, which makes these
		// calls throw NullPointerException.
		String scheme = uri.getScheme().toLowerCase();
		String authority = uri.getAuthority().toLowerCase();
		boolean doEncode = (scheme.equals("http") && uri.getPort() == 80) || (scheme.equals("https") && uri.getPort() == 443);
		if (doEncode) 
		{
			// find the last : in the authority
			int index = authority.lastIndexOf(":");
			if (index >= 0) {
				authority = authority.substring(0, index);
			}
		}
		String path = uri.getRawPath();
		if (path == null || path.length() <= 0) {
			path = "/";
		}
		// we know that there is no query and no fragment here.
		return scheme + "://" + authority + path;
	}

	public static String normalizeRequestParameters(SignatureParameters params) {
		String paramString = "";
		if (params != null) {
			StringBuilder sb = new StringBuilder();
			int i = 0;
			// Parameters are joined in the iteration order of params.keySet(), and signature and
			// realm are never included; a null params yields an empty string.
			for (String p : params.keySet()) {
				if (!"signature".equals(p) && !"realm".equals(p)) {
					if (i > 0) {
						sb.append("&");
					}
					sb.append(params.getAsQueryString(p,false));
				}
				i++;
			}
			paramString = sb.toString();
		}
		return paramString;
	}
}
