/*
 * Value key for a banner request: ad unit, width in dp and format.
 */
package com.garrorel.pcradio.ui.ads

data class YandexBannerRequestKey(
    val adUnitId: String,
    val widthDp: Int,
    val isMediumRectangle: Boolean
)
