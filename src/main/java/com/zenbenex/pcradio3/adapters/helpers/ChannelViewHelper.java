/*
 * Holds the views of one channel row and fills them for a position. getChannelView inflates a row
 * only when none is recycled, and its helper finds the cover, favorite, play button, texts and
 * container by id. Click listeners are attached only then. Each call tags the play and favorite
 * views with the position, sets name and genre text, asks the favorite listener for that position
 * and selects the play button when playing. It then requests the cover image, with the cover's
 * initial drawable as the loader's fallback.
 */
package com.zenbenex.pcradio3.adapters.helpers;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbenex.pcradio3.R;
import com.zenbenex.pcradio3.adapters.helpers.FavoriteItemListener.ItemFavoriteStateProvider;
import com.zenbenex.radio.domain.DataModel.ChannelData;

import unnamed.FavoriteClickHandler;

@SuppressWarnings("unused")
public class ChannelViewHelper extends BaseViewHelper {
	public static final int ANIMATION_DURATION = 200;
	public View pause;
	ImageView cover;
	Drawable coverDrawable;
	public ImageView favorite;
	public TextView title;
	TextView subtitle;
	public TextView description;
	LinearLayout container;
	public FavoriteItemListener favoriteItemListener;

	public ChannelViewHelper(View v, ItemFavoriteStateProvider provider) {
		cover = (ImageView) v.findViewById(R.id.cover);
		coverDrawable = cover.getDrawable();
		favorite = (ImageView) v.findViewById(R.id.favorite);
		pause = v.findViewById(R.id.play_btn);
		title = (TextView) v.findViewById(R.id.title);
		description = (TextView) v.findViewById(R.id.description);
		subtitle = (TextView) v.findViewById(R.id.subtitle);
		container = (LinearLayout) v.findViewById(R.id.container);
		favoriteItemListener = new FavoriteClickHandler(this,
				favorite, provider);
		createImageLoader(cover, coverDrawable);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void setAnimationDuration(long duration) {
		// Layout transitions exist from API 11; on older versions, or when the container has no
		// transition, nothing changes.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			LayoutTransition transition = container.getLayoutTransition();
			if (transition != null) {
				transition.setDuration(duration);
			}
		}
	}

	public static View getChannelView(LayoutInflater inflater,
			int resource, View convertView, ViewGroup parent,
			int position, ChannelData channel, boolean playing,
			boolean showPositions, OnClickListener playClickListener,
			OnClickListener favoriteClickHandler,
			ItemFavoriteStateProvider favoriteProvider) {
		if (convertView == null) {
			convertView = inflater.inflate(resource, parent, false);
			ChannelViewHelper helper = new ChannelViewHelper(
					convertView, favoriteProvider);
			convertView.setTag(helper);
			// A recycled row keeps the listeners it was created with; only the position tags below
			// change on each bind.
			helper.pause.setOnClickListener(playClickListener);
			helper.favorite.setOnClickListener(favoriteClickHandler);
		}
		ChannelViewHelper viewHolder = (ChannelViewHelper) convertView
				.getTag();
		viewHolder.pause.setTag(position);
		viewHolder.favorite.setTag(position);

		viewHolder.title.setText(channel.name);
		viewHolder.description.setText(buildGenreString(channel));
		viewHolder.favoriteItemListener.request(position);
		viewHolder.pause.setSelected(playing);

		viewHolder.requestImage(channel.image);
		return convertView;
	}

	/**
	 * Example: genre "Rock" and subgenre "Indie" give "Rock, Indie"; a null or empty subgenre
	 * returns genre unchanged.
	 */
	public static String buildGenreString(ChannelData channel) {
		String subgenre = channel.subgenre;
		String genre = channel.genre;
		if (subgenre != null && subgenre.length() > 0) {
			genre += ", " + subgenre;
		}
		return genre;
	}

}
