/*
 * Base for item view holders. It holds one AppImageLoadListener made by createImageLoader and
 * forwards URL requests to it. getMediaBitmap checks BitmapHelper.bitmaps under a key built from
 * the media path. On a miss or a recycled entry it decodes the artwork bytes from RecordsUtils and
 * caches the result.
 */
package com.zenbenex.pcradio3.adapters.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.zenbenex.radio.utils.BitmapHelper;
import com.zenbenex.radiostreaming.handlers.MediaData;
import com.zenbenex.radiostreaming.utils.RecordsUtils;

public class BaseViewHelper {
	
	 private AppImageLoadListener imageLoadListener;
	 
	 public static Bitmap getMediaBitmap(MediaData data) {
			// Example: path "/x.mp3" gives key "list_item_art_/x.mp3".
			String extra = "list_item_art_" + data.path;
			Bitmap bitmap = BitmapHelper.bitmaps.getBitmap(extra);
			if (bitmap == null || bitmap.isRecycled()) {
				byte[] artwork = RecordsUtils.getMediaArtWork(data);
				if (artwork != null) {
					// Null when decoding fails; only a successful decode is cached, so a failure
					// or missing artwork is looked up again on the next call.
					bitmap = BitmapFactory.decodeByteArray(artwork, 0, artwork.length);
					if (bitmap != null) {
						BitmapHelper.bitmaps.put(extra, bitmap);
					}
				}
			}

			return bitmap;
		}
	 
		public void createImageLoader(ImageView image, Drawable placeholder) {
			imageLoadListener = new AppImageLoadListener(image, placeholder);
		}

		public AppImageLoadListener getImageLoadListener() {
			return imageLoadListener;
		}
		
		protected void requestImage(String url) {
			// Does nothing until createImageLoader has run.
			if (imageLoadListener != null) {
				imageLoadListener.request(url);
			}
		}
}
