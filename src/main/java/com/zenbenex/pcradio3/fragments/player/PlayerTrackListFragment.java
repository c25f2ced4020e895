/*
 * Shows the received media list as a paged, single-choice list and checks the row of the track
 * that is playing. onAttach builds the media helper, the page listener and the adapter, and
 * onStart asks the helper for playback status, playback data and the media list. The callbacks
 * onPlaybackStatus, onPlaybackData and onMediaList store that state and refresh the adapter, whose
 * getView checks a row through isMediaActive. A scroll to the playing position that cannot be done
 * yet is kept in playingPosition and done by onItemCountChange once enough items are loaded.
 */
package com.zenbenex.pcradio3.fragments.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenbenex.pcradio3.R;
import com.zenbenex.pcradio3.adapters.helpers.PlayerListViewHelper;
import com.zenbenex.pcradio3.service.helpers.AppMediaHelper;
import com.zenbenex.radio.adapters.PageLoadingStateListener;
import com.zenbenex.radio.adapters.PagedAdapter;
import com.zenbenex.radio.pageloading.PageLoadListener;
import com.zenbenex.radiostreaming.handlers.MediaData;
import com.zenbenex.radiostreaming.handlers.TrackPlayerHandler;

import java.util.List;

import unnamed.PlayerTrackItemClickListener;
import unnamed.PlayerPageListener;

public class PlayerTrackListFragment extends ListFragment  implements AppMediaHelper.AppMediaEventListener, PageLoadingStateListener {

    /**
     * Built in onAttach with a page size of 10; the list also uses it as its scroll listener.
     */
    private PlayerPagedAdapter adapter;
    private PageLoadListener<MediaData> pageListener;

    private ListView listView;
    private AppMediaHelper mediaHelper;

    /**
     * Creation time of the current media, or -1 until playback data with a current media arrives;
     * rows are matched on it, not on their position.
     */
    private long playingCreationTime = -1;

    /**
     * Null until the first status callback, so isMediaActive is false for every row until then.
     */
    private TrackPlayerHandler.MediaPlaybackStatus playbackStatus;

    /**
     * Only the first list received is kept; onMediaList ignores later calls once this is set.
     */
    private List<MediaData> mediaList = null;

    /**
     * -1 means no scroll to the playing position is pending, so onItemCountChange does not scroll.
     */
    private int playingPosition = -1;

    public PlayerTrackListFragment() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setListAdapter(adapter);

        listView = getListView();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(adapter);
        listView.setOnItemClickListener(new PlayerTrackItemClickListener(this));
        listView.setDivider(null);
        // Single choice mode lets setItemChecked in getView leave at most one row checked.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    /**
     * Toggles playback: a click on the active row stops it, and a click on any other row starts
     * playback at that adapter position.
     */
    public void onMediaItemClick(int position) {
        if (isMediaActive(adapter.getItem(position))) {
            mediaHelper.stopMediaPlayback();
        } else {
            mediaHelper.startMediaPlayback(position);
        }
    }

    public boolean isMediaActive(MediaData item) {
        // Both conditions must hold, so the row of a paused or stopped track is left unchecked.
        return item.creationTime == playingCreationTime && playbackStatus == TrackPlayerHandler.MediaPlaybackStatus.PLAYBACK_STATUS_PLAY;
    }

    // Gives the page listener access to the received media list
    public static List<MediaData> getMediaList(PlayerTrackListFragment fragment) {
        return fragment.mediaList;
    }

    public static class PlayerPagedAdapter extends PagedAdapter<MediaData> {
        final PlayerTrackListFragment fragment;

        public PlayerPagedAdapter(PlayerTrackListFragment playerTrackListFragment, Context context, PageLoadListener<MediaData> pageListener, int pageSize, PageLoadingStateListener pageLoadingStateListener) {
            super(context, pageListener, pageSize, pageLoadingStateListener);
            this.fragment = playerTrackListFragment;
        }

        @Override
        @SuppressLint("NewApi")
        public View getView(int position, View convertView, ViewGroup parent) {
            MediaData item = getItem(position);
            LayoutInflater inflater = LayoutInflater.from(getContext());
            ((ListView) parent).setItemChecked(position, fragment.isMediaActive(item));
            return PlayerListViewHelper.getMediaView(inflater, R.layout.player_track_item, convertView, parent, item);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mediaHelper = new AppMediaHelper(activity, this);
        pageListener = new PlayerPageListener(this);
        // The page listener must exist before the adapter is built; this fragment is passed as the
        // loading state listener.
        adapter = new PlayerPagedAdapter(this, getActivity(), pageListener, 10, this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregisters so helper callbacks stop reaching a detached fragment.
        mediaHelper.unregister();
    }

    @Override
    public void onStart() {
        super.onStart();
        mediaHelper.requestMediaPlaybackStatus();
        mediaHelper.requestMediaPlaybackData();
        mediaHelper.requestMediaList();
    }

    public PageLoadListener<MediaData> getPageListener() {
        return pageListener;
    }

    private void scrollToItem(int position) {
        // Ignores -1 and positions not yet loaded; with 10 items loaded, position 15 does nothing.
        if (adapter != null && position < adapter.getCount()
                && position >= 0) {
            listView.requestFocusFromTouch();
            listView.setSelection(position);
        }
    }

    @Override
    public void onMediaPosition(int position, int duration) {
    }

    @Override
    public void onPlaybackData(TrackPlayerHandler.MediaPlaybackData data) {
        if (data.currentMedia != null) {
            playingCreationTime = data.currentMedia.creationTime;
            // The position is kept first and cleared only if the scroll could run: currentPosition
            // 3 with 10 items loaded scrolls now and resets it to -1, while 15 stays pending for
            // onItemCountChange.
            playingPosition = data.currentPosition;
            scrollToItem(data.currentPosition);
            if (data.currentPosition >= 0 && data.currentPosition < adapter.getCount()) {
                playingPosition = -1;
            }
        }
        // Refreshes even when there is no current media, so checked rows follow the new state.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPlaybackStatus(TrackPlayerHandler.MediaPlaybackStatus status) {
        playbackStatus = status;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onMediaError(Exception ex) {
    }

    @Override
    public void onMediaList(List<MediaData> mediaList) {
        if (this.mediaList == null) {
            this.mediaList = mediaList;
            // Empties the adapter so paging starts again, with the page listener reading the
            // stored list through getMediaList.
            adapter.clear();
        }
    }

    @Override
    public void onItemCountChange(int adapterCount) {
        // With playingPosition 15, a count of 10 does nothing and a count of 20 scrolls and clears
        // the pending position.
        if (adapterCount > 0 && playingPosition != -1 && playingPosition < adapterCount) {
            scrollToItem(playingPosition);
            playingPosition = -1;
        }
    }

    @Override
    public void onStartLoading() {

    }

    @Override
    public void onStopLoading(int pagesLoaded) {

    }
}
