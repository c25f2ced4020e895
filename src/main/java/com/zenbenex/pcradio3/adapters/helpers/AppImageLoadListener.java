/*
 * Loads a bitmap into an ImageView, falling back to a default drawable. request cancels earlier
 * work, blanks the view when the URL differs from lastKey, and posts a DelayedImageRequest 30 ms
 * later. Repeated calls within that delay therefore replace one another before any network request
 * goes out. Static setters let other classes store the request token and last key on a listener.
 * onLoadBitmap caches a loaded bitmap under its key and shows it, or shows the default drawable
 * when loading yields null.
 */
package com.zenbenex.pcradio3.adapters.helpers;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import com.zenbenex.pcradio3.NetworkHelper.ImageLoadListener;
import com.zenbenex.pcradio3.NetworkHelper.ImageRequestToken;
import com.zenbenex.radio.utils.BitmapHelper;

import unnamed.DelayedImageRequest;

public class AppImageLoadListener implements ImageLoadListener {
	private int width, height;
	public ImageView image;
	private Drawable defaultDrawable;
	private ImageRequestToken requestToken;
	private Handler handler = new Handler();
	private String lastKey;

	/**
	 * Static accessors that expose the private size, token and last key of the given listener.
	 */
	public static void setRequestToken(AppImageLoadListener listener, ImageRequestToken token) {
		listener.requestToken = token;
	}

	public static int getWidth(AppImageLoadListener listener) {
		return listener.width;
	}

	public static int getHeight(AppImageLoadListener listener) {
		return listener.height;
	}

	public AppImageLoadListener(ImageView image, int width, int height) {
		this.width = width;
		this.height = height;
		this.image = image;
		// The drawable shown at construction becomes the fallback.
		if (image != null) {
			defaultDrawable = image.getDrawable();
		}
	}

	/**
	 * Width and height stay 0 with this constructor.
	 */
	public AppImageLoadListener(ImageView image, Drawable defaultDrawable) {
		this.image = image;
		this.defaultDrawable = defaultDrawable;
	}

	@Override
	public void onLoadBitmap(Bitmap bitmap, String key) {
		if (bitmap != null) {
			BitmapHelper.bitmaps.put(key, bitmap);
			if (image != null) {
				setImage(image, processBitmap(bitmap), key);
			}
		} else if (image != null){
			image.setImageDrawable(defaultDrawable);
		}
	}

	protected Bitmap processBitmap(Bitmap bitmap) {
		return bitmap;
	}

	public void setImage(ImageView image, Bitmap bitmap, String extra) {
		BitmapDrawable drawable = new BitmapDrawable(bitmap);
		drawable.setAntiAlias(true);
		image.setImageDrawable(drawable);
	}

	public String getCacheKey(String url, int w, int h) {
		return url + "_" + w + "x" + h;
	}

	public String getLastKey() {
		return lastKey;
	}

	public static void setLastKey(AppImageLoadListener listener, String key) {
		listener.lastKey = key;
	}

	public void request(String url) {
		cancel();
		if (image != null) {
			// Blanks the view only for a different URL, so re-requesting the same one keeps the
			// current picture during the delay.
			if (lastKey == null || !lastKey.equals(url)) {
				image.setImageDrawable(null);
			} 
			if (url != null) {
				// A null URL skips loading and shows the default drawable.
				handler.postDelayed(new DelayedImageRequest(this, url), 30L);
			} else {
				setDefault();
			}
		}
	}

	public void setDefault() {
		if (image != null) {
			image.setImageDrawable(defaultDrawable);
		}
	}

	public void cancel() {
		// Passing null removes every pending callback on this private handler, so a delayed
		// request not yet started is dropped.
		handler.removeCallbacksAndMessages(null);
		if (requestToken != null) {
			requestToken.cancel();
		}
	}
}
