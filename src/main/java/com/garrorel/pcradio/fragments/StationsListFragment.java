/*
 * Shows the stations of one genre page, where the POSITION argument indexes RadioList's genre list
 * to choose the group id. The adapter is built lazily. initFragment builds it only when
 * SCROLL_STATE says the pager is idle; otherwise EventPagerInIdle records idle in the arguments
 * and builds it then. The @Subscribe handlers keep the list in step: a genre change resets the
 * adapter's group, scroll events move the list, and playback status marks the playing station.
 * Taps post EventSelectStation. The info action opens a dialog whose button navigates to the
 * history screen.
 */
package com.garrorel.pcradio.fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.garrorel.base.ui.fragments.BaseFragment;
import com.garrorel.pcradio.R;
import com.garrorel.pcradio.adapters.StationsRVAdapter;
import com.garrorel.pcradio.data.GroupItem;
import com.garrorel.pcradio.data.RadioList;
import com.garrorel.pcradio.data.RadioStation;
import com.garrorel.pcradio.events.EventInvalidateListAdapters;
import com.garrorel.pcradio.events.EventPagerInIdle;
import com.garrorel.pcradio.events.EventScrollToStation;
import com.garrorel.pcradio.events.EventScrollToTop;
import com.garrorel.pcradio.events.EventSelectStation;
import com.garrorel.pcradio.events.EventStationStatus;
import com.garrorel.pcradio.service.RadioService;
import com.garrorel.pcradio.utils.LogHelper;

import dialogs.DialogBuilder;

import bus.EventBus;
import bus.Subscribe;

public class StationsListFragment extends BaseFragment {

    public static final String STATION_ID = "outState:stationId";
    public static final String GROUP_ID = "outState:groupId";
    public static final String SCROLL_STATE = "outState:scrollState";
    public static final String PLAYBACK_STATUS = "outState:playbackStatus";
    public static final String POSITION = "outState:position";

    @BindView(R.id.rvStations)
    RecyclerView rvStations;
    @BindView(R.id.pbLoading)
    View pbLoading;

    private StationsRVAdapter rvAdapter;
    private RadioList radioList;
    /**
     * Stays 0 on a fresh instance when POSITION is not a valid genre index.
     */
    private int groupId;

    public StationsListFragment() {
        radioList = RadioList.getInstance();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_stations_list;
    }

    @Override
    public void initFragment(Bundle savedInstanceState) {
        LogHelper.i(TAG, "initFragment " + savedInstanceState + " " + getArguments());
        // For example, with three genres, POSITION 3 fails this check and groupId is left
        // unchanged.
        if (getArguments().getInt(POSITION) < RadioList.getInstance().getGenres().size()) {
            groupId = ((GroupItem) radioList.getGenres().get(getArguments().getInt(POSITION))).id;
        }
        rvStations.setHasFixedSize(true);
        LinearLayoutManager singleColumnVertLayoutManager = new LinearLayoutManager(getContext());
        rvStations.setLayoutManager(singleColumnVertLayoutManager);
        // Bundle.getInt returns 0 for a missing key, and SCROLL_STATE_IDLE is 0, so an absent
        // SCROLL_STATE counts as idle.
        if (getArguments().getInt(SCROLL_STATE) == RecyclerView.SCROLL_STATE_IDLE) {
            loadAdapter();
        }
    }

    @Override
    public void releaseFragment() {

    }

    @Override
    public void restoreState(Bundle savedInstanceState) {

    }

    @Override
    public void saveState(Bundle outState) {

    }

    @Subscribe
    public void onEvent(EventInvalidateListAdapters e) {
        // While this page's position still exists, the group id is re-read from the current genre
        // list. Otherwise the adapter gets group -1. The adapter is touched only if it has been
        // built.
        if (radioList.getGenres().size() > getArguments().getInt(POSITION)) {
            groupId = ((GroupItem) radioList.getGenres().get(getArguments().getInt(POSITION))).id;
            if (rvAdapter != null) {
                rvAdapter.setGroupId(groupId);
                rvAdapter.notifyDataSetChanged();
            }
        } else if (rvAdapter != null) {
            rvAdapter.setGroupId(-1);
            rvAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onEvent(EventPagerInIdle e) {
        Bundle args = getArguments();
        // Idle is written into the arguments so that a later initFragment on a recreated view
        // builds the adapter straight away.
        args.putInt(SCROLL_STATE, RecyclerView.SCROLL_STATE_IDLE);
        setArguments(args);
        loadAdapter();
    }

    @Subscribe
    public void onEvent(EventScrollToTop e) {
        // Only the page whose group matches the event's genre scrolls.
        if (groupId == e.genreId)
            rvStations.y0(0);
    }

    @Subscribe
    public void onEvent(EventScrollToStation e) {
        // Scrolls when the station belongs to this group, or when isFavInOneGroup is true. The
        // target position is looked up within this page's group.
        if (groupId == e.station.genreId || radioList.isFavInOneGroup()) {
            rvStations.y0(radioList.getPositionInGroup(e.station, groupId));
        }
    }

    @Subscribe
    public void onEvent(EventStationStatus e) {
        // Any state other than STOPPED counts as playing.
        if (rvAdapter != null)
            rvAdapter.setPlaying(e.getPlaybackState() != RadioService.PlaybackState.STOPPED, e.getStation());
    }

    private void loadAdapter() {
        // The first call creates the adapter. Later calls only reattach the kept adapter, with the
        // current groupId, when the RecyclerView has none. Otherwise they do nothing, so repeated
        // idle events do not rebuild the list.
        if (rvAdapter == null) {
            rvAdapter = new StationsRVAdapter(groupId, getContext(), new StationsRVAdapter.OnStationClickListener() {
                @Override
                public void onInfoClicked(RadioStation station) {
                    showStationInfo(station);
                }

                @Override
                public void onStationClicked(RadioStation station) {
                    EventBus.getDefault().post(new EventSelectStation(station));
                }

                @Override
                public void onStationLongClicked(RadioStation station) {
                    // A long tap posts the same selection event as a tap.
                    EventBus.getDefault().post(new EventSelectStation(station));
                }
            });
            rvStations.setAdapter(rvAdapter);
            // The initial playing marker comes from the arguments. A station counts as playing
            // when PLAYBACK_STATUS differs from STOPPED's ordinal.
            if (getArguments() != null && getArguments().containsKey(STATION_ID)) {
                RadioStation station = radioList.getStation(getArguments().getInt(STATION_ID));
                if (station != null)
                    rvAdapter.setPlaying(getArguments().getInt(PLAYBACK_STATUS) != RadioService.PlaybackState.STOPPED.ordinal(), station);
            }
            rvStations.scheduleLayoutAnimation();
            pbLoading.animate().alpha(0.0f).setDuration(500);
        } else if (rvStations.getAdapter() == null) {
            rvAdapter.setGroupId(groupId);
            rvStations.setAdapter(rvAdapter);
            pbLoading.animate().alpha(0.0f).setDuration(500);
        }
    }

    private void showStationInfo(RadioStation station) {
        // The logo comes only from the cache. When it is null the dialog has no icon.
        Bitmap logo = radioList.getLogoFromCache(station);
        DialogBuilder builder = new DialogBuilder(getContext(), R.style.AppDialogTheme)
                .setTitle(station.name);
        builder.params.message = station.desc;
        builder = builder.setPositiveButton(R.string.menu_history, (dialogInterface, which) -> {
            Bundle args = new Bundle();
            // StationHistoryFragment.initFragment reads this id under the same key string.
            args.putInt(STATION_ID, station.id);
            navigate(R.id.action_global_stationHistoryFragment, args);
        });
        if (logo != null) {
            BitmapDrawable drawable = new BitmapDrawable(getResources(), logo);
            builder.params.icon = drawable;
        }
        builder.create().show();
    }
}
