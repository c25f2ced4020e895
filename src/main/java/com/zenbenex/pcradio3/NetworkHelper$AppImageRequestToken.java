/*
 * Wraps a Volley ImageRequest so that callers can cancel it through the token interface; cancel
 * does nothing when the wrapped request is null.
 */
package com.zenbenex.pcradio3;

import com.android.volley.toolbox.ImageRequest;

public class NetworkHelper$AppImageRequestToken implements NetworkHelper$ImageRequestToken
{
	private ImageRequest imageRequest;
	
	public NetworkHelper$AppImageRequestToken(ImageRequest imageRequest) {
		this.imageRequest = imageRequest;
	}
	
	@Override
	public void cancel() {
		if (imageRequest != null) {
			imageRequest.cancel();
		}
	}
}
