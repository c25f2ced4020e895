/*
 * Shows the playback history as a list, lets the user replay an entry, open its info dialog or
 * clear the whole history, and mixes native ad slots into the list. loadHistory copies the
 * stations from the shared RadioList into the adapter. syncNativeAds then creates or trims the ad
 * controller to match, and maybeLoadNativeAdsForViewport works out how many ad slots the visible
 * range needs. Ad inserts produced while the list is moving are queued in a sorted set, and the
 * scroll listener flushes them when scrolling stops. Playback status events keep the adapter's
 * playing marker current.
 */
package com.garrorel.pcradio.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.garrorel.ads.StationsNativeAdsController;
import com.garrorel.base.ui.fragments.BaseFragmentWithMenu;
import com.garrorel.pcradio.MyApp;
import com.garrorel.pcradio.Prefs;
import com.garrorel.pcradio.R;
import com.garrorel.pcradio.adapters.PlaybackHistoryAdapter;
import com.garrorel.pcradio.data.RadioList;
import com.garrorel.pcradio.data.RadioStation;
import com.garrorel.pcradio.dialogs.StationInfoDialog;
import com.garrorel.pcradio.events.EventStationStatus;
import com.garrorel.pcradio.service.RadioService;
import com.garrorel.pcradio.service.RadioServiceHelper;

import java.util.List;
import java.util.TreeSet;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlaybackHistoryFragment extends BaseFragmentWithMenu
        implements PlaybackHistoryAdapter.OnStationClickListener {

    /**
     * Minimum number of stations ahead of the viewport that ad slots are prefetched for once the
     * user has scrolled down.
     */
    private static final int NATIVE_AD_PREFETCH_STATIONS = 6;

    @BindView(R.id.tvEmpty)
    TextView tvEmpty;
    @BindView(R.id.rvHistory)
    RecyclerView rvHistory;

    private final RadioList radioList = RadioList.getInstance();
    private PlaybackHistoryAdapter adapter;
    private StationsNativeAdsController nativeAdsController;
    /**
     * Set on the first downward scroll; until then only the immediately shown first slot can be
     * requested.
     */
    private boolean nativeAdsPrefetchArmed = false;
    /**
     * Ad slot indexes whose UI refresh was postponed because the list was moving; the TreeSet
     * drops duplicates.
     */
    private final TreeSet<Integer> pendingNativeInsertedSlots = new TreeSet<>();

    private final RecyclerView.OnScrollListener nativeAdsScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Only the change to idle matters: queued inserts are applied first, then the settled
            // viewport is checked for more slots.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }
            flushPendingNativeAdsUiInserts();
            maybeLoadNativeAdsForViewport();
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Upward or zero vertical movement does not arm prefetching.
            if (dy <= 0) {
                return;
            }
            nativeAdsPrefetchArmed = true;
            maybeLoadNativeAdsForViewport();
        }
    };

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_playback_history;
    }

    @Override
    public int getMenuResource() {
        return R.menu.playback_history_menu;
    }

    @Override
    public void initFragment(Bundle savedInstanceState) {
        setTitle(R.string.history_title);

        rvHistory.setHasFixedSize(true);
        rvHistory.setLayoutManager(new LinearLayoutManager(getContext()));
        rvHistory.addOnScrollListener(nativeAdsScrollListener);

        adapter = new PlaybackHistoryAdapter(getContext(), this);
        rvHistory.setAdapter(adapter);
        // Called here and again inside loadHistory; this first call gives the adapter its
        // controller, or none, before the list is filled.
        syncNativeAds();

        // onResume also calls loadHistory, so the list is refreshed each time the fragment
        // resumes.
        loadHistory();
    }

    @Override
    public void saveState(Bundle outState) {
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventStationStatus event) {
        if (adapter != null) {
            // Any state other than STOPPED counts as playing for the row marker.
            adapter.setPlaying(event.getPlaybackState() != RadioService.PlaybackState.STOPPED, event.getStation());
        }
    }

    /**
     * A short click and a long click do the same thing: both replay the station.
     */
    @Override
    public void onStationClicked(RadioStation station) {
        handleAdClick();
        playStation(station);
    }

    @Override
    public void onStationLongClicked(RadioStation station) {
        handleAdClick();
        playStation(station);
    }

    @Override
    public void onInfoClicked(RadioStation station) {
        StationInfoDialog.show(getChildFragmentManager(), station);
    }

    @Override
    public void setupOptionsMenu(Menu menu) {
        // Custom options menu is handled in onPrepareOptionsMenu and onOptionsItemSelected.
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_clear_history) {
            showClearHistoryDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem clearItem = menu.findItem(R.id.action_clear_history);
        if (clearItem != null) {
            // The clear action is shown only when the history has entries; loadHistory invalidates
            // the menu so this check reruns after the list changes.
            clearItem.setVisible(!radioList.getHistoryStations().isEmpty());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadHistory();
    }

    @Override
    public void releaseFragment() {
        // The controller is destroyed and dropped so that a later syncNativeAds creates a new one.
        if (nativeAdsController != null) {
            nativeAdsController.destroy();
            nativeAdsController = null;
        }
        pendingNativeInsertedSlots.clear();
    }

    private void loadHistory() {
        List<RadioStation> stations = radioList.getHistoryStations();
        // Items must be set before syncNativeAds, which trims displayed ad slots to the new
        // station count.
        adapter.setItems(stations);
        syncNativeAds();
        // Reads the service's static state rather than waiting for an event, so the marker is
        // right even if no status event has arrived since the view was created.
        adapter.setPlaying(RadioService.playbackState != RadioService.PlaybackState.STOPPED, radioList.getCurrentStation());
        boolean isEmpty = stations.isEmpty();
        tvEmpty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        if (!isEmpty) {
            // The layout animation runs only when there are rows to animate.
            rvHistory.scheduleLayoutAnimation();
        }
        maybeLoadNativeAdsForViewport();
        // Triggers onPrepareOptionsMenu so the clear action's visibility follows the new list.
        getActivity().invalidateOptionsMenu();
    }

    private void syncNativeAds() {
        if (adapter == null) {
            return;
        }

        // When isActivated() is true, ads are torn down completely: the controller is destroyed,
        // queued inserts are discarded and the adapter is set to render without ads.
        if (isActivated()) {
            if (nativeAdsController != null) {
                nativeAdsController.destroy();
                nativeAdsController = null;
            }
            pendingNativeInsertedSlots.clear();
            adapter.setNativeAdsController(null);
            return;
        }

        // The controller is created once and then reused; its callback reruns the viewport check
        // whenever its inventory changes.
        if (nativeAdsController == null) {
            nativeAdsController = new StationsNativeAdsController(
                    MyApp.getInstance().getBaseContext(),
                    getString(R.string.yandex_native_banner_id),
                    () -> onNativeAdsInventoryChanged()
            );
        }

        // If the history shrank, displayed ad slots past the current station count are removed;
        // queued inserts may then point at removed slots, so they are dropped and the whole list
        // is refreshed.
        boolean removedDisplayedAdTail = nativeAdsController.trimDisplayedSlotsToStationCount(adapter.getStationCount());
        adapter.setNativeAdsController(nativeAdsController);
        if (removedDisplayedAdTail) {
            pendingNativeInsertedSlots.clear();
            adapter.notifyDataSetChanged();
        }
    }

    private void playStation(RadioStation station) {
        // Does nothing for a null station or when the fragment has no context.
        if (station != null && getContext() != null) {
            // The saved quality defaults to 3 when the preference is unset and is normalized
            // before it is passed to the service.
            int quality = RadioList.normalizeUiStreamQuality(
                    Prefs.getPrefs(getContext()).getInt("Quality", 3)
            );
            RadioServiceHelper.playStream(getContext(), station.id, quality, station.name);
        }
    }

    private void handleAdClick() {
    }

    private void requestNativeAdsUiInsert(List<Integer> insertedSlots) {
        if (adapter == null || insertedSlots.isEmpty()) {
            return;
        }

        // The refresh happens now only if the list is idle; otherwise the slots are queued for the
        // idle callback, so rows do not change mid-scroll.
        if (rvHistory.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            notifyNativeAdSlotsInserted(insertedSlots);
        } else {
            pendingNativeInsertedSlots.addAll(insertedSlots);
        }
    }

    private void flushPendingNativeAdsUiInserts() {
        if (pendingNativeInsertedSlots.isEmpty() || adapter == null) {
            return;
        }
        // Clearing after the call works because notifyNativeAdSlotsInserted reads the set
        // synchronously and only posts the refresh.
        notifyNativeAdSlotsInserted(pendingNativeInsertedSlots);
        pendingNativeInsertedSlots.clear();
    }

    private void maybeLoadNativeAdsForViewport() {
        if (adapter == null || nativeAdsController == null) {
            return;
        }

        RecyclerView.LayoutManager layoutManager = rvHistory.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        int lastVisibleAdapterPosition = linearLayoutManager.findLastVisibleItemPosition();
        int firstVisibleAdapterPosition = linearLayoutManager.findFirstVisibleItemPosition();
        // NO_POSITION means nothing is laid out, for example an empty list, so there is no
        // viewport to fill.
        if (lastVisibleAdapterPosition == RecyclerView.NO_POSITION || firstVisibleAdapterPosition == RecyclerView.NO_POSITION) {
            return;
        }

        // Adapter positions include ad rows, so they are mapped back to station indexes before any
        // slot math.
        int firstVisibleStationIndex = adapter.getStationIndexForAdapterPosition(firstVisibleAdapterPosition);
        int lastVisibleStationIndex = adapter.getStationIndexForAdapterPosition(lastVisibleAdapterPosition);
        boolean showFirstNativeImmediately = shouldShowFirstNativeImmediately(firstVisibleStationIndex, lastVisibleStationIndex);
        // Without prefetching, the target is one slot if the first ad should show now, otherwise
        // zero.
        int targetSlotCount = showFirstNativeImmediately ? 1 : 0;

        if (nativeAdsPrefetchArmed) {
            // The prefetch window is the larger of NATIVE_AD_PREFETCH_STATIONS and the visible
            // station count. Example: stations 2 to 10 visible gives 9; stations 0 to 3 give 4,
            // which is raised to 6.
            int prefetchCount = Math.max(
                    NATIVE_AD_PREFETCH_STATIONS,
                    Math.max(1, lastVisibleStationIndex - firstVisibleStationIndex + 1)
            );
            // The target never falls below the immediate first slot; the controller turns the
            // window after the last visible station into a slot count, given the total station
            // count.
            targetSlotCount = Math.max(
                    targetSlotCount,
                    StationsNativeAdsController.calculateNeededSlotCount(
                            lastVisibleStationIndex + 1,
                            prefetchCount,
                            adapter.getStationCount()
                    )
            );
        }

        if (showFirstNativeImmediately) {
            // Slot 0 is filled from ads the controller has already buffered.
            requestNativeAdsUiInsert(nativeAdsController.assignBufferedAdsToSlots(0, 0));
        }

        // Buffered ads go to slots from the first one past the viewport up to targetSlotCount - 1;
        // with a target of 0 the range ends at -1.
        int firstFutureSlotIndex = calculateFirstFutureSlotIndex(lastVisibleStationIndex);
        int toSlotInclusive = targetSlotCount - 1;
        requestNativeAdsUiInsert(nativeAdsController.assignBufferedAdsToSlots(firstFutureSlotIndex, toSlotInclusive));
        // Asks the controller for at least targetSlotCount slots, after the buffered ads have been
        // placed.
        nativeAdsController.ensureSlotCount(targetSlotCount);
    }

    private boolean shouldShowFirstNativeImmediately(int firstVisibleStationIndex, int lastVisibleStationIndex) {
        // True only with more than 4 stations, the list at the top, stations 0 to 3 visible and no
        // scroll in progress. Example: 5 stations with 0 to 3 visible while idle gives true; 4
        // stations gives false.
        return adapter != null
                && adapter.getStationCount() > 4
                && firstVisibleStationIndex == 0
                && lastVisibleStationIndex >= 3
                && rvHistory.getScrollState() == RecyclerView.SCROLL_STATE_IDLE;
    }

    private int calculateFirstFutureSlotIndex(int lastVisibleStationIndex) {
        return StationsNativeAdsController.calculateFirstFutureSlotIndex(lastVisibleStationIndex);
    }

    private void notifyNativeAdSlotsInserted(Iterable<Integer> insertedSlots) {
        if (adapter == null) {
            return;
        }
        // The loop only tests for at least one element: a single full refresh is posted however
        // many slots were inserted, and posting moves it to a later main-thread message.
        for (Integer insertedSlot : insertedSlots) {
            rvHistory.post(adapter::notifyDataSetChanged);
            break;
        }
    }

    private void onNativeAdsInventoryChanged() {
        maybeLoadNativeAdsForViewport();
    }

    private void showClearHistoryDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), R.style.AppDialogTheme);
        builder.setTitle(R.string.history_clear_title);
        builder.setMessage(R.string.history_clear_confirm);
        // Confirming clears the shared history and reloads the list, which also hides the clear
        // action; cancelling just closes the dialog.
        builder.setPositiveButton(R.string.history_clear_positive, (dialog, which) -> {
            radioList.clearHistory();
            loadHistory();
        }).setNegativeButton(R.string.history_clear_negative, null).create().show();
    }
}
