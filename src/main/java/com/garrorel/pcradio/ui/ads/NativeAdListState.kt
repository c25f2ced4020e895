/*
 * Ad placement for one list: positions, slots, total row count and show flag.
 */
package com.garrorel.pcradio.ui.ads

data class NativeAdListState(
    val insertionIndexes: List<Int>,
    val slots: List<NativeAdSlot>,
    val listItemCount: Int,
    val shouldShowAds: Boolean
)
