/*
 * Shows recorded tracks in a list and drives their playback through an AppMediaHelper. The helper
 * is created in onAttach and unregistered in onDetach, and its callbacks feed the fragment. The
 * first media list builds the adapter, while playback status and current-media data decide which
 * row counts as active and trigger redraws. Deleting from the context menu removes the file first
 * and then the row. An empty list disables expansion and shows a no-records text. attachAdapter
 * uses both mediaHelper and the list view, so onAttach and setupList must run before it.
 */
package com.zenbenex.pcradio3.fragments.sectiontracks;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenbenex.pcradio3.R;
import com.zenbenex.pcradio3.activities.AutoModeActivity;
import com.zenbenex.pcradio3.activities.PlayerTracksActivity;
import com.zenbenex.pcradio3.fragments.ExpandableFragment;
import com.zenbenex.pcradio3.fragments.Utils;
import com.zenbenex.pcradio3.fragments.automode.AutoModeFragment$AutomodePageIdProvider;
import com.zenbenex.pcradio3.service.helpers.AppMediaHelper;
import com.zenbenex.pcradio3.service.helpers.AppMediaHelper$AppMediaEventListener;
import com.zenbenex.radio.adapters.PageLoadingStateListener;
import com.zenbenex.radio.pageloading.PageLoadListener;
import com.zenbenex.radiostreaming.handlers.MediaData;
import com.zenbenex.radiostreaming.handlers.TrackPlayerHandler$MediaPlaybackData;
import com.zenbenex.radiostreaming.handlers.TrackPlayerHandler$MediaPlaybackStatus;

import java.io.File;
import java.util.List;

import unnamed.ItemClickListener;
import unnamed.ListReadyRunnable;
import unnamed.MediaClickListener;
import unnamed.MediaPageLoadListener2;
import unnamed.RemoveActionCallback;

public class SectionTracksFragment extends ExpandableFragment  implements  AutoModeFragment$AutomodePageIdProvider,
                                                                   AppMediaHelper$AppMediaEventListener,
                                                                   PageLoadingStateListener
{
    /**
     * Set in setupList; attachAdapter dereferences it, so it must be set before an adapter is
     * attached.
     */
    private                 ListView                            listView3;
    private SectionTracksFragment$MediaListAdapter             adapter;
    private                 AppMediaHelper                      mediaHelper;

    /**
     * Holds the first list from onMediaList; once it is non-null, later lists are ignored.
     */
    private                 List<MediaData>                     mediaList;
    /**
     * Null until the first onPlaybackStatus call, so no row is active before then.
     */
    private TrackPlayerHandler$MediaPlaybackStatus playbackStatus;
    /**
     * One listener shared by every row; the adapter hands it to MediaViewHelper for each row.
     */
    View.OnClickListener mediaClickListener = new MediaClickListener(this);
    /**
     * Creation time of the media the player reports as current; -1 until playback data names one.
     */
    private                 long                                activeCreationTime = -1;


    @Override
    protected AbsListView createMainListView(Context context) {
        ListView listView = new ListView(context);
        setupList(listView);
        return listView;
    }

    protected void setupList(ListView listView) {
        this.listView3 = listView;

        listView.setOnItemClickListener(new ItemClickListener(this));
        Utils.setupRemoveContextAction(this, listView, new RemoveActionCallback(this));

        listView.setDivider(null);

        // If an adapter already exists, for example because the list view was built again, it is
        // reattached to the new view rather than rebuilt.
        if(adapter != null) {
            attachAdapter(adapter);
        }

        // ListReadyRunnable runs on the UI thread 200 ms after setup, through the view's message
        // queue.
        listView.postDelayed(new ListReadyRunnable(this), 200);
    }

    private void createAdapter(List<MediaData> mediaList) {
        // Page size 10; passing this as the state listener routes onStopLoading and
        // onItemCountChange back here.
        this.adapter = new SectionTracksFragment$MediaListAdapter(this, getActivity(), createPageLoadListener(), mediaList, 10, this);
        attachAdapter(this.adapter);
    }

    private void attachAdapter(SectionTracksFragment$MediaListAdapter adapter) {
        this.listView3.setAdapter(adapter);
        // The adapter also serves as the list's scroll listener, which the language allows only
        // because PagedAdapter implements OnScrollListener.
        this.listView3.setOnScrollListener(adapter);

        // This asks for the list again, but mediaList is already set by then, so onMediaList only
        // logs the reply.
        this.mediaHelper.requestMediaList();
    }



    @Override
    public void onStart() {
        super.onStart();

        // Refreshes status and current media on each start, so the active row is correct after the
        // user returns.
        mediaHelper.requestMediaPlaybackStatus();
        mediaHelper.requestMediaPlaybackData();
    }

    @Override
    public void onStopLoading(int itemsCount) {
        // The expand action stays enabled only while rows exist. Zero items also shows the
        // empty-list text.
        setExpandable(itemsCount > 0);

        if(itemsCount == 0) {
            ensureList();
        }
    }

    public void ensureList() {
        // getView is null before the view is created or after it is destroyed; the empty state is
        // then skipped.
        if (getView() != null) {
            setListShown(true);
            setEmptyText(getResources().getString(R.string.you_have_no_records));
        }
    }

    /**
     * The index is the context-menu row id, narrowed from long to int.
     */
    private void removeMediaAt(long index) {
        if (adapter != null) {
            MediaData mediaData = adapter.getItem((int)index);
            removeMedia(mediaData);
        }
    }

    public void removeMedia(MediaData mediaData) {
        final File file = new File(mediaData.path);

        // The row is removed only when the file exists and File.delete returns true; otherwise the
        // list stays unchanged.
        if(file.exists()) {
            if(file.delete()) {
                if(adapter != null) {
                    adapter.remove(mediaData);
                }
            }
        }
    }


    /**
     * Looks the item up by the row id cast to int, then plays it and opens the player screen.
     */
    public void onListItemClick(AdapterView<?> parent, View v, int position, long id) {
        playMedia(adapter.getItem((int) id));
    }

    @Override
    public int getAutomodePageId() {
        return 0;
    }

    @Override
    public void onItemCountChange(int itemsCount) {
        setExpandable(itemsCount > 0);
    }

    @Override
    public void onStartLoading() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Every later helper call depends on this instance; the fragment registers itself as the
        // helper's event listener.
        mediaHelper = new AppMediaHelper(activity, this);

    }

    @Override
    public void onDetach() {
        super.onDetach();

        mediaHelper.unregister();
    }


    private void startAutomode() {
        AutoModeActivity.startAutomodeActivity(getActivity(), this);
    }

    @Override
    protected void onExpandMenuClick() {
        PlayerTracksActivity.startPlayer(getActivity());
    }

    /**
     * An item that is already active is not restarted; in every case the player screen opens
     * afterwards.
     */
    private void playMedia(MediaData mediaData) {
        if(adapter != null) {
            int index = adapter.getPosition(mediaData);

            if(!isMediaActive(mediaData)) {
                mediaHelper.startMediaPlayback(index);
            }
        }

        onExpandMenuClick();
    }

    /**
     * Both conditions must hold. A matching creation time with a non-PLAY status, for example,
     * returns false, so that row draws as inactive.
     */
    public boolean isMediaActive(MediaData mediaData) {
        return mediaData.creationTime == activeCreationTime
                && playbackStatus == TrackPlayerHandler$MediaPlaybackStatus.PLAYBACK_STATUS_PLAY;
    }

    /**
     * Toggles playback: the active item is stopped, and any other item starts at its adapter
     * position.
     */
    public void onMediaClick(MediaData mediaData) {
        if(adapter != null) {
            int index = adapter.getPosition(mediaData);

            if(isMediaActive(mediaData)) {
                mediaHelper.stopMediaPlayback();
            }
            else {
                mediaHelper.startMediaPlayback(index);
            }
        }
    }

    public boolean isScrolling() {
        return false;
    }

    @Override
    public void onPlaybackData(TrackPlayerHandler$MediaPlaybackData mediaPlaybackData) {
        // A null currentMedia keeps the previous activeCreationTime, so the last active row keeps
        // its marker.
        if(mediaPlaybackData.currentMedia != null) {
            activeCreationTime = mediaPlaybackData.currentMedia.creationTime;
        }

        if(this.adapter != null) {
            // Redraws all rows, so the active marker moves to the new current media.
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPlaybackStatus(TrackPlayerHandler$MediaPlaybackStatus playbackStatus) {
        this.playbackStatus = playbackStatus;

        if(this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onMediaPosition(int position, int duration) {

    }

    @Override
    public void onMediaError(Exception error) {

    }

    @Override
    public void onMediaList(List<MediaData> mediaList) {
        Log.e("onMediaList", ""+mediaList.size());

        // Only the first delivered list builds the adapter.
        if(this.mediaList == null) {
            this.mediaList = mediaList;
            createAdapter(this.mediaList);
        }
    }

    private PageLoadListener<MediaData> createPageLoadListener()
    {
        return new MediaPageLoadListener2(this);
    }


    /// context action bar

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        getActivity().getMenuInflater().inflate(R.menu.context_menu_single_channel, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Filled by the list for context menus registered on it; its id picks the record to
        // delete.
        final AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();

        switch (item.getItemId())
        {
            case R.id.context_menu_action_delete_record:
                removeMediaAt(adapterMenuInfo.id);

                // After a deletion empties the list, the no-records text is shown.
                if (adapter.getCount() == 0) {
                    ensureList();
                }

                return true;
        }

        return  super.onContextItemSelected(item);
    }

    /// options bar

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);

        menuInflater.inflate(R.menu.collection_list, menu);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without this call, onCreateOptionsMenu would not be invoked for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items not matched here return false and are not passed to super.
        boolean isHandled = false;

        switch (item.getItemId())
        {
            case R.id.menu_automode: startAutomode(); isHandled = true; break;
            case R.id.menu_play: onExpandMenuClick(); isHandled = true; break;
        }

        return isHandled;
    }

}
