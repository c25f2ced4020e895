package com.garrorel.pcradio.ui.ads

/**
 * A slot id paired with a list position. Equality and hash use both, so the same slot at another
 * index is a different key.
 */
data class NativeAdSlot(
    val slotId: Int,
    val listIndex: Int,
)
