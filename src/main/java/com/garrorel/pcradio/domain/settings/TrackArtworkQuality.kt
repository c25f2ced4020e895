/*
 * Artwork quality levels with a storage key and pixel size: STANDARD is 600 and HIGH is 1200.
 * Unknown keys give STANDARD.
 */
package com.garrorel.pcradio.domain.settings

enum class TrackArtworkQuality(val storageKey: String, val sizePx: Int) {
    STANDARD("standard", 600),
    HIGH("high", 1200);

    companion object {
        val default: TrackArtworkQuality = STANDARD

        fun fromStorageKey(key: String?): TrackArtworkQuality =
            entries.firstOrNull { it.storageKey == key } ?: default
    }
}
