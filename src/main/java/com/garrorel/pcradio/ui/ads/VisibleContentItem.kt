/*
 * Pairs a shown list item with its index and pixel offset.
 */
package com.garrorel.pcradio.ui.ads

internal data class VisibleContentItem(
    val item: Any,
    val itemIndex: Int,
    val offsetPx: Int
)
