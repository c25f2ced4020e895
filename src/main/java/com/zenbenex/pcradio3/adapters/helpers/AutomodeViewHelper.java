/*
 * Builds and recycles image cells for a Gallery. Each cell is one AutomodeImageView that fills its
 * parent, with the helper stored as the view's tag. A new cell shows the given placeholder and
 * gets an AppImageLoadListener that uses the same placeholder as its fallback. getMediaView shows
 * cover art embedded in local media, or the placeholder; getStationView hands the channel's image
 * URL to the loader. The two methods pass different placeholders, so a recycled view keeps the one
 * it was created with.
 */
package com.zenbenex.pcradio3.adapters.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zenbenex.pcradio3.R;
import com.zenbenex.radio.domain.DataModel.ChannelData;
import com.zenbenex.radiostreaming.handlers.MediaData;

import unnamed.AutomodeImageView;

public class AutomodeViewHelper extends BaseViewHelper  {
	ImageView imageView;
	Drawable placeholder;
	private int conteinerSize;
	
	public AutomodeViewHelper(Context context, int placeholderId) {
		this.conteinerSize = conteinerSize;
		imageView = new AutomodeImageView(this, context);
		imageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.automode_image_back));
		Gallery.LayoutParams params = new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(params);
		placeholder = context.getResources().getDrawable(placeholderId);
		imageView.setImageDrawable(placeholder);
		createImageLoader(imageView, placeholder);
	}
	
	public int getConteinerSize() {
		return conteinerSize;
	}
	
	public static View getMediaView(Context context, View convertView,
			ViewGroup parent, MediaData data) {
		if (convertView == null) {
			AutomodeViewHelper helper = new AutomodeViewHelper(
					context, R.drawable.station_medium_cover_placeholder);
			convertView = helper.imageView;
			convertView.setTag(helper);
		}
		// A convertView passed in must have been built here, since its tag is cast to
		// AutomodeViewHelper.
		AutomodeViewHelper viewHelper = (AutomodeViewHelper) convertView.getTag();
		// The cover comes from getMediaBitmap on the calling thread, not from the loader;
		// returning early skips the reset to the placeholder below.
		if (data.hasCover) {
			Bitmap bitmap = getMediaBitmap(data);
			if (bitmap != null) {
				viewHelper.imageView.setImageBitmap(bitmap);
				return convertView;
			}
		}
		viewHelper.imageView.setImageDrawable(viewHelper.placeholder);
		return convertView;
	}

	public static View getStationView(Context context, View convertView,
			ViewGroup parent, ChannelData channel) {
		if (convertView == null) {
			AutomodeViewHelper helper = new AutomodeViewHelper(
					context, R.drawable.station_medium_placeholder);
			convertView = helper.imageView;
			convertView.setTag(helper);
		}
		AutomodeViewHelper viewHelper = (AutomodeViewHelper) convertView.getTag();
		// A null image URL makes the loader show the placeholder.
		viewHelper.requestImage(channel.image);
		
		return convertView;
	}
}
