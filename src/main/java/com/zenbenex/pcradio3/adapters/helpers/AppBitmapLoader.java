/*
 * Fetches a bitmap for a URL at a fixed size and stores it in the shared BitmapHelper.bitmaps
 * cache. request looks up a key made of the URL and size, and sends a request through the app's
 * NetworkHelper only when the entry is missing or recycled. The result arrives in onLoadBitmap,
 * passes through processBitmap and is stored. Subclasses can override processBitmap, setImage and
 * getCacheKey.
 */
package com.zenbenex.pcradio3.adapters.helpers;

import android.graphics.Bitmap;

import com.zenbenex.pcradio3.NetworkHelper.ImageLoadListener;
import com.zenbenex.pcradio3.NetworkHelper.ImageRequestToken;
import com.zenbenex.pcradio3.PCRadioApp;
import com.zenbenex.radio.utils.BitmapHelper;

public class AppBitmapLoader implements ImageLoadListener {
	private int width, height;
	private ImageRequestToken pendingToken;
	
	public AppBitmapLoader() {
	}
	
	public AppBitmapLoader(int w, int h) {
		this.width = w;
		this.height = h;
	}

	@Override
	public void onLoadBitmap(Bitmap bitmap, String url) {
		if (bitmap != null) {
			setImage(processBitmap(bitmap), url);
		}
	}

	protected Bitmap processBitmap(Bitmap bitmap) {
		return bitmap;
	}

	public void setImage(Bitmap bitmap, String extra) {
		BitmapHelper.bitmaps.put(extra, bitmap);
	}

	protected String getCacheKey(String url, int w, int h) {
		// Example: url "a" at 64 by 48 gives "a_64x48"; the no-argument constructor leaves both
		// sizes 0, giving "a_0x0".
		return url + "_" + w + "x" + h;
	}

	public void request(String url) {
		String key = getCacheKey(url, width, height);
		Bitmap bitmap = BitmapHelper.bitmaps.get(key);
		if (bitmap == null || bitmap.isRecycled()) {
			// Only the latest token is kept, so cancel reaches only the most recent request.
			pendingToken = PCRadioApp.getInstance().getNetworkHelper()
					.sendImageRequest(url, key, this, width, height);
		} else {
			setImage(bitmap, key);
		}
	}
	
	public void cancel() {
		if (pendingToken != null) {
			pendingToken.cancel();
		}
	}
}
