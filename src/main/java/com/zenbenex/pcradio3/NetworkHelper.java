/*
 * Sends HTTP requests through a Volley queue that each instance creates for itself. sendGetRequest
 * writes the device language into the request model, builds the URL from the base URL and passes
 * it to sendRequest. sendRequest answers from the Volley cache when an entry exists; otherwise it
 * cancels requests tagged with the same URL and enqueues the new one. sendImageRequest loads URLs
 * that contain a scheme through Volley and other strings as local files. The token and password
 * helpers delegate to the Consumer built in the constructor.
 */
package com.zenbenex.pcradio3;

import android.content.Context;
import android.graphics.Bitmap;

import com.zenbenex.pcradio3.account.Password;
import com.zenbenex.radio.models.RequestModels$LangRequest;
import com.zenbenex.radio.net.AppRequest;
import com.zenbenex.radio.net.NetResponse;
import com.zenbenex.radio.net.security.Consumer;
import com.zenbenex.radio.utils.BitmapHelper;
import com.android.volley.Cache;
import com.android.volley.Cache.Entry;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

import java.util.Locale;

public class NetworkHelper {
	
	private Context context;
	private Consumer consumer;
	private RequestQueue requestQueue;
	private String baseUrl;
	
	public NetworkHelper(Context context, String baseUrl) {
		consumer = null;
		this.context = context;
		this.baseUrl = baseUrl;
		// The Consumer holds fixed client credentials. Its secret feeds encodePassword, and its
		// token is changed by setAccessToken and dropAccessToken.
		consumer = new Consumer("test_id", "test_secret");
		requestQueue = Volley.newRequestQueue(context);
	}
	
	public Context getContext() {
		return context;
	}
	
	public RequestQueue getRequestQueue() {
		return requestQueue;
	}
	
	/**
	 * Language code of the default locale, for example "en" for an English locale.
	 */
	public String getLangCode() {
		return Locale.getDefault().getLanguage();
	}
	
	/**
	 * Changes the caller's langRequest by setting its lang field. Caching is enabled, and the
	 * current time in milliseconds, as a decimal string, goes in the authToken position.
	 */
	public<T extends NetResponse<?>> AppRequest<T> sendGetRequest(RequestModels$LangRequest langRequest,
			Class<?> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		langRequest.lang = getLangCode();
		String url =langRequest.buildRequestUrl(getBaseUrl());
		return sendRequest(Request.Method.GET,  url,
				clazz, listener, errorListener, true, "" + System.currentTimeMillis());
	}
	
	/**
	 * On a cache hit the request parses the stored data at once and is never added to the queue.
	 * Any entry with non-null data counts as a hit.
	 */
	public <T extends NetResponse<?>> AppRequest<T> sendRequest(int method, 
			String url, Class<?> clazz, Response.Listener<T> listener,
			Response.ErrorListener errorListener, boolean canCache, String authToken) {
		AppRequest<T>  request = new AppRequest<T>(method,
				url, clazz, listener, errorListener, authToken);
		request.setShouldCache(canCache);
		RequestQueue rq = getRequestQueue();
		Cache cache = rq.getCache();
		Entry entry = cache.get(request.getCacheKey());
		if (entry != null && entry.data != null) {
			request.parseCache(entry.data);
		} else {
			// Volley's cancelAll(Object) cancels queued requests whose tag equals this URL string
			// before the new request is added.
			rq.cancelAll(url);
			rq.add(request);
		}
		return request;
	}
	
	public NetworkHelper$ImageRequestToken sendImageRequest(final String url, final String tag, final NetworkHelper$ImageLoadListener imageLoadListener,
			int maxWidth, int maxHeight) {
		NetworkHelper$ImageRequestToken resultToken = null;
		String pictureUrl = url;
		// The larger bound is sent as the width query. Example: maxWidth 300 and maxHeight 200
		// give url + "?width=300"; when both are 0 or less, no query is added.
		int maxFieldSize = Math.max(maxWidth, maxHeight);
		if (maxFieldSize > 0) {
			pictureUrl += "?width=" + maxFieldSize; 
		}
		RequestQueue rq = getRequestQueue();
		
		if (pictureUrl != null) {
			if (pictureUrl.contains("://")) {
				// Passes null for both the decode config and the error listener, so a failed load
				// never reaches imageLoadListener.
				ImageRequest imageRequest = new ImageRequest(pictureUrl, new Response.Listener<Bitmap> () { 
					@Override
					public void onResponse(Bitmap response) {
						imageLoadListener.onLoadBitmap(response, tag);
					}
				}, 
				maxWidth, maxHeight, null, null); 
				imageRequest.setShouldCache(true);
				rq.add(imageRequest);
				resultToken = new NetworkHelper$AppImageRequestToken(imageRequest);
			} else {
				// Reads the original url, without the width suffix, on the calling thread. The
				// listener is called only for a non-null bitmap, and the returned token stays
				// null.
				Bitmap bitmap = BitmapHelper.readBitmap(url, maxWidth, maxHeight);
				if (bitmap != null) {
					imageLoadListener.onLoadBitmap(bitmap, tag);
				}
			}
		}
		return resultToken;
	}
	
	public void dropAccessToken() {
		consumer.setToken(null);
	}
	
	public void setAccessToken(String token) {
		consumer.setToken(token);
	}
	
	/**
	 * Passes the login, a fixed salt literal, the password and the consumer's client secret to
	 * Password.encryptPassword.
	 */
	public String encodePassword(String login, String password) {
		return Password.encryptPassword(login, "salt", password,
				consumer.getClientSecret());
	}
	
	public String getBaseUrl() {
		return baseUrl;
	}
}
