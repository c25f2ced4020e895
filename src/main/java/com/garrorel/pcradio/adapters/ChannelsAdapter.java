/*
 * Feeds an expandable list of radio channels, reading every group and child from the shared
 * RadioList singleton on each call instead of caching them. Unless favorite mode is on, position 0
 * is a featured-channels group, and genre groups shift down by one; every method that takes a
 * group position applies the same offset. Row views are recycled, so each view call rewrites every
 * visual state. Backgrounds follow RadioService's playing channel. Favorite toggles save the list,
 * and finished image downloads post a refresh.
 */
package com.garrorel.pcradio.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.garrorel.pcradio.Dependence;
import com.garrorel.pcradio.MyApp;
import com.garrorel.pcradio.R;
import com.garrorel.pcradio.data.GroupItem;
import com.garrorel.pcradio.data.RadioChannel;
import com.garrorel.pcradio.data.RadioList;
import com.garrorel.pcradio.popup.InfoPopup;
import com.garrorel.pcradio.service.RadioService;
import com.garrorel.pcradio.utils.DownloadResult;
import com.garrorel.pcradio.utils.FileDownloader;
import com.garrorel.pcradio.utils.RequestCompleteListener;

import java.io.File;

public class ChannelsAdapter extends BaseExpandableListAdapter {
	LayoutInflater inflater;
	RadioList radioList;
	Context context;

	/**
	 * When true, the featured group is dropped and group positions map straight to genre indices.
	 */
	boolean favoriteMode = false;
	
	/**
	 * Bound to the looper of the thread that builds the adapter; download callbacks post refreshes
	 * through it rather than calling the adapter directly.
	 */
	Handler handler = new Handler();
	
	public ChannelsAdapter(Context context ) {
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.radioList = RadioList.getInstance();		
	}
	
	@Override
	public int getGroupCount() {
		// With 5 genres this gives 6 groups normally and 5 in favorite mode.
		return radioList.getGenres().size()+(favoriteMode?0:1);
	}
	
	public void setFavoriteMode(boolean favoriteMode) {
		this.favoriteMode = favoriteMode;
		// The group count and offsets change with the mode, so the list must re-query everything.
		notifyDataSetChanged();		
	}

	@Override
	public int getChildrenCount(int groupPosition) {		
		// Example: with the featured group shown, groupPosition 3 maps to genre index 2.
		if (groupPosition==0 && !favoriteMode)
			return radioList.getFeatured().size();
		else
		return radioList.getByGenre(radioList.getGenres().get(groupPosition-(favoriteMode?0:1)).id).size();
	}
	
	@Override
	public Object getGroup(int groupPosition) {
		// The featured group has no genre object, so callers get null for it.
		if (groupPosition==0 && !favoriteMode)
			return null;
		else
		return radioList.getGenres().get(groupPosition-(favoriteMode?0:1));
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if (groupPosition==0 && !favoriteMode)
			return radioList.getFeatured().get(childPosition);
		else
		return radioList.getByGenre(radioList.getGenres().get(groupPosition-(favoriteMode?0:1)).id).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Example: group 2, child 7 gives 2007. Ids stay distinct only while every group has fewer
		// than 1000 children.
		return 1000*groupPosition+childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		View v = null;
		if(convertView != null)
			v = convertView;
		else 
		{
			v = inflater.inflate(R.layout.group, null);

			TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
			tvTitle.setTypeface(MyApp.tfFontBold);			
		}
		
		// The title is set on every call because a recycled view still shows its previous group's
		// text.
		if (groupPosition==0 && !favoriteMode)
			((TextView)v.findViewById(R.id.tvTitle)).setText(R.string.featured);
		else
			((TextView)v.findViewById(R.id.tvTitle)).setText(radioList.getGenres().get(groupPosition-(favoriteMode?0:1)).name);			
		
		if (isExpanded)
			v.findViewById(R.id.llTitle).setBackgroundResource(R.drawable.group_selected_bg);
		else 
			v.findViewById(R.id.llTitle).setBackgroundResource(R.drawable.group_bg);				

		// A playing channel overrides the expanded or collapsed background: the featured group
		// lights up for a featured channel, and a genre group when its id matches the channel's
		// genreId.
		if (RadioService.isPlaying()) {
			if (groupPosition==0 && !favoriteMode) {
				if (RadioService.currentChannel.featured) {
					v.findViewById(R.id.llTitle).setBackgroundResource(R.drawable.group_play_bg);
				}
			}
			else {
				if (RadioService.currentChannel.genreId==radioList.getGenres().get(groupPosition-(favoriteMode?0:1)).id) {
					v.findViewById(R.id.llTitle).setBackgroundResource(R.drawable.group_play_bg);
				}
			}
		}
		
		return v;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		View v = null;
		if(convertView != null)
			v = convertView;
		else
		{
			v = inflater.inflate(R.layout.channel, null);
			
			TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
			tvTitle.setTypeface(MyApp.tfFontBold);			
		}
		
		final RadioChannel itemChannel;
		if (groupPosition==0 && !favoriteMode)
			itemChannel = radioList.getFeatured().get(childPosition);
		else
			itemChannel = radioList.getByGenre(radioList.getGenres().get(groupPosition-(favoriteMode?0:1)).id).get(childPosition);
		
		// A null channel leaves the recycled view's old contents in place.
		if (itemChannel!=null) {
			((TextView) v.findViewById(R.id.tvTitle)).setText(itemChannel.title);
			
			// Listeners are reattached on every bind so they capture this row's channel, not the
			// one the recycled view last showed.
			v.findViewById(R.id.ivFav).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This flips the flag on the shared channel object itself, so save() persists
					// it and the refresh redraws the star.
					itemChannel.favorite = !itemChannel.favorite;
					if (itemChannel.favorite) {
						EasyTracker.getInstance().getTracker().trackEvent("addToFavorites", itemChannel.title, itemChannel.streamUrl, null);
					}
					radioList.save();
					notifyDataSetChanged();
				}
			});

			v.findViewById(R.id.ivInfo).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new InfoPopup(v, itemChannel).show();
				}
			});

			if (itemChannel.favorite) {
				((ImageView)v.findViewById(R.id.ivFav)).setImageResource(R.drawable.ic_star_selected);				
			}
			else {
				((ImageView)v.findViewById(R.id.ivFav)).setImageResource(R.drawable.ic_star);
			}

			// The cache key is only the last path segment of the image URL, so channels whose URLs
			// end in the same file name share one cached image.
			String imgName = new File(itemChannel.imageUrl).getName();					
			File f = new File(Dependence.IMAGES_BASE_DIR+imgName);
			if (!f.exists()) {
				// While downloading, the image is cleared so a recycled row shows no stale
				// picture. On OK, the posted refresh makes this method run again, and it then
				// finds and decodes the file.
				FileDownloader.downloadAsync(itemChannel.imageUrl, Dependence.IMAGES_BASE_DIR+imgName, new RequestCompleteListener() {								
					@Override
					public void onRequestComplete(String url, DownloadResult result) {
						if (result==DownloadResult.OK) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									notifyDataSetChanged();
								}
							});								
						}
					}
				});
				((ImageView)v.findViewById(R.id.ivImage)).setImageBitmap(null);						
			}
			else {
				((ImageView)v.findViewById(R.id.ivImage)).setImageBitmap(BitmapFactory.decodeFile(Dependence.IMAGES_BASE_DIR+imgName));
			}
			
			// The default is reset first because a recycled row may still carry the playing
			// highlight.
			v.findViewById(R.id.llTitle).setBackgroundResource(R.drawable.channel_bg);
			if (RadioService.isPlaying() && RadioService.currentChannel.id==itemChannel.id) {
				v.findViewById(R.id.llTitle).setBackgroundResource(R.drawable.channel_selected_bg);
			}
		}
		
		return v;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {		
		return true;
	}

}
