/*
 * Groups an ad unit id with a width and height in dp as one value compared by content.
 */
package com.garrorel.pcradio.ui.ads

data class AdMobBannerRequestKey(
    val adUnitId: String,
    val widthDp: Int,
    val heightDp: Int,
)
