/*
 * Callback receiving a loaded bitmap together with the caller's tag.
 */
package com.zenbenex.pcradio3;

import android.graphics.Bitmap;

public interface NetworkHelper$ImageLoadListener {

	public void onLoadBitmap(Bitmap bitmap, String tag);
	
}
