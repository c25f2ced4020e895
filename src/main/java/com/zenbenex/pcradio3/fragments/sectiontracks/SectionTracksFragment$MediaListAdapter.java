/*
 * Lists media items page by page, building each row from the single_media layout through
 * MediaViewHelper. The owning SectionTracksFragment supplies the per-row state: whether the item
 * is the one playing, the scroll flag, and the shared click listener. When the fragment calls
 * notifyDataSetChanged after a playback change, every visible row is redrawn against the new
 * state.
 */
package com.zenbenex.pcradio3.fragments.sectiontracks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbenex.pcradio3.R;
import com.zenbenex.pcradio3.adapters.helpers.MediaViewHelper;
import com.zenbenex.radio.adapters.PageLoadingStateListener;
import com.zenbenex.radio.adapters.PagedAdapter;
import com.zenbenex.radio.pageloading.PageLoadListener;
import com.zenbenex.radiostreaming.handlers.MediaData;

import java.util.List;

public class SectionTracksFragment$MediaListAdapter extends PagedAdapter<MediaData> {
    /**
     * Read on every getView call, so a row's look always follows the fragment's current playback
     * fields.
     */
    final SectionTracksFragment fragment;

    public SectionTracksFragment$MediaListAdapter(SectionTracksFragment fragment, Context context, PageLoadListener<MediaData> pageLoadListener, int pageSize, PageLoadingStateListener pageLoadingStateListener) {
        super(context, pageLoadListener, pageSize, pageLoadingStateListener);
        this.fragment = fragment;
    }

    /**
     * Seeds the adapter with an already loaded list. The fragment builds its adapter through this
     * constructor with a page size of 10.
     */
    public SectionTracksFragment$MediaListAdapter(SectionTracksFragment fragment, Context context,
                            PageLoadListener<MediaData> pageLoadListener,
                            List<MediaData> mediaList, int pageSize,
                            PageLoadingStateListener pageLoadingStateListener) {
        super(context, pageLoadListener, mediaList, pageSize, pageLoadingStateListener);
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater comes from the adapter's context on each call, and convertView is handed to
        // the helper as-is.
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        final MediaData mediaData = getItem(position);

        // In the shown fragment isScrolling is always false, so rows are always built in their
        // non-scrolling form.
        return MediaViewHelper.getMediaView(inflater, R.layout.single_media, convertView, parent,
                mediaData, fragment.isMediaActive(mediaData), fragment.isScrolling(),
                fragment.mediaClickListener);
    }
}
