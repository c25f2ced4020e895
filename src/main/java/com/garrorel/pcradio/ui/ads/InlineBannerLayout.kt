package com.garrorel.pcradio.ui.ads

/**
 * Zero or negative minimums always give false. Otherwise both sides must fit; 320x50 fits in
 * 360x50.
 */
fun isInlineBannerLayoutReady(
    availableWidthPx: Int,
    availableHeightPx: Int,
    minWidthPx: Int,
    minHeightPx: Int,
): Boolean =
    minWidthPx > 0 && minHeightPx > 0 && availableWidthPx >= minWidthPx && availableHeightPx >= minHeightPx
