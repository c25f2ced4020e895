/*
 * Fixed rules for station history state: the cache is never persisted, and a reload happens only
 * when nothing was restored and the adapter is empty.
 */
package com.garrorel.pcradio.fragments;

public final class StationHistoryStatePolicy {

    private StationHistoryStatePolicy() {
    }

    public static boolean shouldPersistHistoryCache() {
        return false;
    }

    public static boolean shouldReloadAfterRestore(boolean restoredFromSavedState, int adapterItemCount) {
        return !restoredFromSavedState && adapterItemCount == 0;
    }
}
