/*
 * Handle returned for an image request, whose cancel abandons that request.
 */
package com.zenbenex.pcradio3;

public interface NetworkHelper$ImageRequestToken {
	public void cancel();
}
