package com.garrorel.pcradio.ui.ads

/**
 * Entries of a list that may contain native ad slots.
 */
sealed interface ListItem {
    /**
     * A content entry; `itemIndex` is its position in the source list, not counting ad slots.
     */
    data class Content(
        val item: Any,
        val itemIndex: Int,
        val key: String
    ) : ListItem

    /**
     * `itemIndex` is the content entry the ad follows, so two ads with one slot still differ.
     */
    data class NativeAd(
        val slotId: Int,
        val itemIndex: Int
    ) : ListItem
}
