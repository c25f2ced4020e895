/*
 * Places native ads in a station list, where slot 0 follows station 4 and each later slot comes 12
 * stations after the one before, and fetches ads in bulk into a buffer. The caller asks for enough
 * ads with ensureSlotCount and is told through OnAdsChangedListener when a batch arrives. It then
 * moves buffered ads into slot indices with assignBufferedAdsToSlots and reads them back per slot.
 * Ads stay in their slots until they are trimmed or destroy is called, and a destroyed controller
 * ignores late loader callbacks.
 */
package com.garrorel.ads;

import android.content.Context;
import android.os.SystemClock;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import util.IntervalMath;

import com.garrorel.pcradio.utils.LogHelper;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.nativeads.NativeAd;
import com.yandex.mobile.ads.nativeads.NativeAdEventListener;
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration;
import com.yandex.mobile.ads.nativeads.NativeBulkAdLoadListener;
import com.yandex.mobile.ads.nativeads.NativeBulkAdLoader;

import java.util.ArrayList;
import java.util.List;

public class StationsNativeAdsController {
    public static final int FIRST_NATIVE_AFTER_STATION_COUNT = 4;
    public static final int SUBSEQUENT_NATIVE_INTERVAL_STATIONS = 12;

    private static final String TAG = "StationsNativeAds";
    private static final String DEBUG_NATIVE_CONTENT_ID = "demo-native-content-yandex";
    /**
     * Minimum gap before a count that was already attempted is requested again.
     */
    private static final long MIN_LOAD_INTERVAL_MS = 30_000L;
    /**
     * Upper bound on the count passed to a single bulk load.
     */
    private static final int MAX_NATIVE_ADS_PER_REQUEST = 9;

    public interface OnAdsChangedListener {
        void onAdsChanged();
    }

    private final Context context;
    private final String releaseAdUnitId;
    private final OnAdsChangedListener onAdsChangedListener;
    /**
     * Loaded ads not yet given a slot, taken first in, first out.
     */
    private final ArrayList<NativeAd> bufferedAds = new ArrayList<>();
    /**
     * Ads keyed by slot index; SparseArray keeps its keys ascending, so reads by position return
     * slots in order.
     */
    private final SparseArray<NativeAd> slottedAds = new SparseArray<>();
    private final NativeBulkAdLoader nativeBulkAdLoader;

    /**
     * Highest slot count asked for so far; it only ever grows.
     */
    private int desiredAdCount = 0;
    /**
     * The count the last load aimed for, used by the retry throttle.
     */
    private int attemptedAdCount = 0;
    private boolean loading = false;
    private boolean destroyed = false;
    private long lastLoadTimestampMs = 0L;

    public StationsNativeAdsController(Context context, String releaseAdUnitId, OnAdsChangedListener onAdsChangedListener) {
        this.context = context;
        this.releaseAdUnitId = releaseAdUnitId;
        this.onAdsChangedListener = onAdsChangedListener;
        this.nativeBulkAdLoader = new NativeBulkAdLoader(context);
        this.nativeBulkAdLoader.setNativeBulkAdLoadListener(new NativeBulkAdLoadListener() {
            @Override
            public void onAdsLoaded(@NonNull List<NativeAd> loadedAds) {
                if (destroyed) {
                    return;
                }
                loading = false;
                // Appends the batch; nothing gets a slot until the caller calls
                // assignBufferedAdsToSlots.
                bufferedAds.addAll(loadedAds);
                LogHelper.i(TAG, "Loaded native ads: buffered="
                        + bufferedAds.size() + ", slotted=" + slottedAds.size());
                onAdsChangedListener.onAdsChanged();
            }

            @Override
            public void onAdsFailedToLoad(@NonNull AdRequestError error) {
                if (destroyed) {
                    return;
                }
                // A failure only clears the flag, so a later ensureSlotCount call can retry under
                // the throttle.
                loading = false;
                LogHelper.e(TAG, "Failed to load native ads", error.toString());
            }
        });
    }

    public static int calculateSlotCount(int stationCount) {
        // Four or fewer stations leave no room for an ad, so the count is 0.
        if (stationCount <= FIRST_NATIVE_AFTER_STATION_COUNT) {
            return 0;
        }

        return IntervalMath.countIntervals(stationCount, FIRST_NATIVE_AFTER_STATION_COUNT + 1, SUBSEQUENT_NATIVE_INTERVAL_STATIONS, 1);
    }

    public static int calculateFirstFutureSlotIndex(int visibleStationCount) {
        if (visibleStationCount < FIRST_NATIVE_AFTER_STATION_COUNT) {
            return 0;
        }

        return IntervalMath.countIntervals(visibleStationCount, FIRST_NATIVE_AFTER_STATION_COUNT, SUBSEQUENT_NATIVE_INTERVAL_STATIONS, 1);
    }

    public static int calculateNeededSlotCount(int firstVisibleListPosition, int visibleItemCount, int stationCount) {
        if (stationCount <= FIRST_NATIVE_AFTER_STATION_COUNT) {
            return 0;
        }

        // Clamped to the list length; with first position 0, 10 visible items and 50 stations it
        // is 10.
        int lastVisibleStationIndex = Math.min(stationCount, firstVisibleListPosition + visibleItemCount);
        if (lastVisibleStationIndex < FIRST_NATIVE_AFTER_STATION_COUNT) {
            return 0;
        }

        // Never exceeds the number of slots the whole list can hold.
        return Math.min(IntervalMath.countIntervals(lastVisibleStationIndex, FIRST_NATIVE_AFTER_STATION_COUNT, SUBSEQUENT_NATIVE_INTERVAL_STATIONS, 1),
                calculateSlotCount(stationCount));
    }

    public static int getStationAnchorForSlot(int slotIndex) {
        // Example: slot 2 anchors at 4 + 2 * 12 = 28, and slots 0 and 1 at 4 and 16.
        return FIRST_NATIVE_AFTER_STATION_COUNT + slotIndex * SUBSEQUENT_NATIVE_INTERVAL_STATIONS;
    }

    public List<Integer> assignBufferedAdsToSlots(int firstSlotIndex, int lastSlotIndex) {
        ArrayList<Integer> assignedSlots = new ArrayList<>();
        // An empty buffer or an inverted range returns an empty list without touching the slots.
        if (destroyed || bufferedAds.isEmpty() || (lastSlotIndex < firstSlotIndex)) {
            return assignedSlots;
        }

        for (int slotIndex = firstSlotIndex; slotIndex <= lastSlotIndex; slotIndex++) {
            if (bufferedAds.isEmpty()) {
                break;
            }

            // Occupied slots keep their ad: for range 0 to 3 with slot 1 filled and two buffered
            // ads, slots 0 and 2 are filled and [0, 2] is returned.
            if (slottedAds.get(slotIndex) == null) {
                slottedAds.put(slotIndex, bufferedAds.remove(0));
                assignedSlots.add(slotIndex);
            }
        }

        return assignedSlots;
    }

    public NativeAd getAdForSlot(int slotIndex) {
        return slottedAds.get(slotIndex);
    }

    public int getDisplayedSlotCount() {
        return slottedAds.size();
    }

    public int getDisplayedSlotIndexAt(int position) {
        // Position runs from 0 to getDisplayedSlotCount() minus 1 and maps to slot indices in
        // ascending order.
        return slottedAds.keyAt(position);
    }

    public boolean trimDisplayedSlotsToStationCount(int stationCount) {
        int allowedSlotCount = calculateSlotCount(stationCount);
        boolean removed = false;

        // Walks backwards because removeAt shifts later positions down, so a forward walk would
        // skip entries.
        for (int position = slottedAds.size() - 1; position >= 0; position--) {
            int slotIndex = slottedAds.keyAt(position);
            // Removed ads are dropped, not returned to the buffer; the result tells the caller
            // whether anything changed.
            if (slotIndex >= allowedSlotCount) {
                slottedAds.removeAt(position);
                removed = true;
            }
        }

        return removed;
    }

    public void ensureSlotCount(int requestedSlotCount) {
        if (destroyed) {
            return;
        }
        // Nothing to do when buffered plus slotted ads already cover the request.
        if (requestedSlotCount <= getTotalAdCount()) {
            return;
        }
        if (requestedSlotCount > desiredAdCount) {
            desiredAdCount = requestedSlotCount;
        }
        if (desiredAdCount == 0 || loading) {
            return;
        }

        long now = SystemClock.elapsedRealtime();
        // Only repeats are throttled. A count no higher than the last attempt waits 30 seconds,
        // while a higher count loads at once: with 5 attempted, asking for 5 again after 10 s
        // returns, but asking for 6 loads.
        if ((desiredAdCount <= attemptedAdCount) && (now - lastLoadTimestampMs < MIN_LOAD_INTERVAL_MS)) {
            return;
        }

        loading = true;
        // Recorded before the request, so a failed load still counts as an attempt for the
        // throttle.
        attemptedAdCount = desiredAdCount;
        lastLoadTimestampMs = now;

        // Example: desired 7 with 3 buffered and 2 slotted requests 2 ads.
        // No single request asks for more than 9.
        int adsToRequest = Math.min(desiredAdCount - getTotalAdCount(), MAX_NATIVE_ADS_PER_REQUEST);
        if (adsToRequest <= 0) {
            loading = false;
            return;
        }

        NativeAdRequestConfiguration adRequestConfiguration = new NativeAdRequestConfiguration.Builder(getAdUnitId()).build();
        nativeBulkAdLoader.loadAds(adRequestConfiguration, adsToRequest);
    }

    public void destroy() {
        // The flag is set first, so load callbacks arriving after the cancel return without
        // touching the cleared lists.
        destroyed = true;
        loading = false;
        nativeBulkAdLoader.cancelLoading();
        bufferedAds.clear();
        slottedAds.clear();
    }

    private String getAdUnitId() {
        return releaseAdUnitId;
    }

    private int getTotalAdCount() {
        return bufferedAds.size() + slottedAds.size();
    }

    public static NativeAdEventListener createLoggingEventListener() {
        // The listener only logs events, and it logs an impression only when impression data is
        // present.
        return new NativeAdEventListener() {
            @Override
            public void onAdClicked() {
                LogHelper.i(TAG, "Native ad clicked");
            }

            @Override
            public void onLeftApplication() {
                LogHelper.i(TAG, "Native ad left application");
            }

            @Override
            public void onReturnedToApplication() {
                LogHelper.i(TAG, "Native ad returned to application");
            }

            @Override
            public void onImpression(@Nullable ImpressionData impressionData) {
                if (impressionData != null) {
                    LogHelper.i(TAG, "Native ad impression: " + impressionData);
                }
            }
        };
    }
}
