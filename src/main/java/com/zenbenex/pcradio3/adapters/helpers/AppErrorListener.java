/*
 * Turns a Volley error into a message for the user. onErrorResponse rethrows the error so the
 * catch order picks the most specific handler. App server errors go to onServerError, parse errors
 * and plain server errors show a server-error toast, no-connection and timeout errors get their
 * own toasts, and any other VolleyError shows an unknown-error toast. onFinnalyError runs after
 * every case and is empty here, so subclasses override it and onServerError.
 */
package com.zenbenex.pcradio3.adapters.helpers;

import android.content.Context;
import android.util.Log;

import com.zenbenex.pcradio3.messages.Toasts;
import com.zenbenex.radio.net.AppRequest.AppParseError;
import com.zenbenex.radio.net.AppRequest.AppServerError;
import com.android.volley.NoConnectionError;
import com.android.volley.Response.ErrorListener;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class AppErrorListener implements ErrorListener {

	private Context context;
	
	public AppErrorListener(Context context) {
		this.context = context;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		try {
			// Rethrowing lets the catch clauses do the type dispatch; subclass clauses have to
			// come before the VolleyError clause.
			throw error;
		} catch (AppServerError e) {
			e.printStackTrace();
			onServerError(e.getError());
			Log.e("AppServerError", "" + e.getError());
			
		} catch (AppParseError e) {
			e.printStackTrace();
			Log.e("AppParseError", "" + e.getDataString());
			Toasts.showServerError(context);
		} catch (NoConnectionError e) {
			e.printStackTrace();
			Toasts.showNoConnection(context);
		}catch (TimeoutError e) {
			e.printStackTrace();
			Toasts.showServerIsNotAvailable(context);
		}  catch (ServerError e) {
			e.printStackTrace();
			Toasts.showServerError(context);
		} catch (VolleyError e) {
			e.printStackTrace();
			Toasts.showUnknownError(context);
		} finally {
			onFinnalyError(error);
		}
	}

	/**
	 * A null server error shows nothing.
	 */
	protected void onServerError(com.zenbenex.radio.net.Error error) {
		if (error != null) {
			Toasts.showToast(context, "" + error.toString());
		}
	}
	
	public void onFinnalyError(VolleyError error) {}
}
