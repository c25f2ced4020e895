/*
 * Binds compact player-list rows for either a channel or a recorded media item, reusing the row's
 * tag-held helper the same way in both paths. Channel rows get their name and an image request
 * through the image loader set up in the constructor. Media rows get an author-track string and
 * cover art decoded from the recording, cached under a key built from its path.
 */
package com.zenbenex.pcradio3.adapters.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbenex.pcradio3.R;
import com.zenbenex.radio.domain.DataModel$ChannelData;
import com.zenbenex.radio.domain.DbChannel;
import com.zenbenex.radio.utils.BitmapHelper;
import com.zenbenex.radiostreaming.handlers.MediaData;
import com.zenbenex.radiostreaming.utils.RecordsUtils;

public class PlayerListViewHelper extends BaseViewHelper {
	private ImageView artwork;
	private Drawable defaultArtwork;
	private TextView titleText;

	public PlayerListViewHelper(View view) {
		titleText = (TextView)view.findViewById(R.id.list_item_author);
		artwork = (ImageView)view.findViewById(R.id.list_item_art);
		defaultArtwork = artwork.getDrawable();
		// Built once per inflated row, with the layout's original drawable, before any request is
		// made.
		createImageLoader(artwork, defaultArtwork);
	}

	public static View getChannelView(LayoutInflater inflater, int rootResource, View view, ViewGroup group, DbChannel<? extends DataModel$ChannelData> channel) {

		if (view == null) {
			view = inflater.inflate(rootResource, group, false);
			PlayerListViewHelper helper = new PlayerListViewHelper(view);
			view.setTag(helper);
		}

		PlayerListViewHelper helper = (PlayerListViewHelper) view.getTag();
		DataModel$ChannelData data = channel.channelData;

		helper.titleText.setText(channel.channelData.name);
		helper.requestImage(data.image);
		return view;
	}

	public static View getMediaView(LayoutInflater inflater, int rootResource, View view, ViewGroup group, MediaData media) {

		if (view == null) {
			view = inflater.inflate(rootResource, group, false);
			PlayerListViewHelper helper = new PlayerListViewHelper(view);
			view.setTag(helper);
		}

		PlayerListViewHelper helper = (PlayerListViewHelper) view.getTag();
		helper.titleText.setText(media.getAuthorTrackString());

		boolean needApply = true;

		if (media.hasCover) {
			Bitmap bitmap = getMediaBitmap(media);
			if (bitmap != null) {
				needApply = false;
				helper.artwork.setImageBitmap(bitmap);
			}
		}

		// Reached when there is no cover or it could not be loaded, so a recycled row does not
		// keep the previous item's art.
		if (needApply) {
			helper.artwork.setImageDrawable(helper.defaultArtwork);
		}

		return view;
	}

	public static Bitmap getMediaBitmap(MediaData media) {
		// Example: path "/rec/a.mp3" gives key "list_item_art_/rec/a.mp3".
		String mediaBitmapKey = "list_item_art_" + media.path;
		Bitmap bitmap = BitmapHelper.bitmaps.getBitmap(mediaBitmapKey);

		// A cached bitmap that was recycled is treated as missing and decoded again. A failed read
		// or decode returns null and caches nothing.
		if (bitmap == null || bitmap.isRecycled()) {
			// Restore or obtain cover art
			byte [] bytes = RecordsUtils.getMediaArtWork(media);
			if (bytes != null) {
				bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				if (bitmap != null) {
					BitmapHelper.bitmaps.put(mediaBitmapKey, bitmap);
				}
			}
		}

		return bitmap;
	}

}
