/*
 * Value-equal key of ad unit ID, width and maximum height in dp.
 */
package com.garrorel.pcradio.ui.ads

internal data class FullScreenMrecRequestKey(
    val adUnitId: String,
    val widthDp: Int,
    val maxHeightDp: Int,
)
