package com.garrorel.pcradio.utils;

public final class AdClickTracker {
    private static final int AD_CLICK_COUNT = 6;
    private static int clickCount = 0;

    private AdClickTracker() {
    }

    /**
     * Without throttling this always returns true. With throttling, each call counts a click
     * and true is returned only once more than AD_CLICK_COUNT clicks have been counted.
     */
    public static synchronized boolean registerAndShouldShow(boolean throttle) {
        // Unthrottled calls leave the count untouched.
        if (!throttle) {
            return true;
        }

        clickCount++;
        // The sixth throttled click returns false; the seventh and every later one return true
        // until reset.
        if (clickCount <= AD_CLICK_COUNT) {
            return false;
        }
        return true;
    }

    public static synchronized void reset() {
        clickCount = 0;
    }
}
