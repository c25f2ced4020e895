/*
 * Remembers, for each logo URL, whether that logo is square, in one map shared across the process
 * and capped at 400 entries. get returns null for a URL that was never stored.
 */
package com.garrorel.pcradio.ui.components

internal object StationLogoAspectCache {
    private val squareByLogoUrl = mutableMapOf<String, Boolean>()

    fun get(logoUrl: String): Boolean? {
        return squareByLogoUrl[logoUrl]
    }

    fun put(logoUrl: String, isSquare: Boolean) {
        squareByLogoUrl[logoUrl] = isSquare
        // Evict the oldest entry once the cache grows past 400 entries.
        if (squareByLogoUrl.size > 400) {
            // mutableMapOf keeps insertion order, so the first key is the earliest inserted;
            // updating an existing URL keeps its old position.
            val firstKey = squareByLogoUrl.keys.firstOrNull()
            if (firstKey != null) squareByLogoUrl.remove(firstKey)
        }
    }
}
