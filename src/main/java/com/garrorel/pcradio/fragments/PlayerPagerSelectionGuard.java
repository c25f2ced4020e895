/*
 * Decides whether a postponed pager selection may be applied now.
 */
package com.garrorel.pcradio.fragments;

final class PlayerPagerSelectionGuard {

    private PlayerPagerSelectionGuard() {
    }

    public static boolean shouldApplyDeferredSelection(boolean deferredSelection,
            boolean pageMode,
            Object pagerAdapter,
            Object expectedPagerAdapter,
            int targetIndex,
            int itemCount) {
        // All must hold: a selection is pending, page mode is on, the adapter is the same instance
        // the selection was made for, and the index lies from 0 to itemCount - 1.
        return deferredSelection
                && pageMode
                && pagerAdapter != null
                && pagerAdapter == expectedPagerAdapter
                && targetIndex >= 0
                && targetIndex < itemCount;
    }
}
