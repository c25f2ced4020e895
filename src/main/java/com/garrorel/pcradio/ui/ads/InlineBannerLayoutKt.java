/*
 * Tells whether the available pixel area meets a banner's minimum width and height. A minimum of
 * zero or below always yields false.
 */
package com.garrorel.pcradio.ui.ads;

public abstract class InlineBannerLayoutKt {
    public static final boolean isInlineBannerLayoutReady(int availableWidthPx, int availableHeightPx, int minWidthPx, int minHeightPx) {
        return minWidthPx > 0 && minHeightPx > 0 && availableWidthPx >= minWidthPx && availableHeightPx >= minHeightPx;
    }
}
