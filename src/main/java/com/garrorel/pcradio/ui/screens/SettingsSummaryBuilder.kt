/*
 * Reduces a list of strings to at most maxVisible trimmed, unique, non-blank chip labels plus a
 * count of the rest.
 */
package com.garrorel.pcradio.ui.screens

internal fun buildFavoritesChipModel(
    items: List<String>,
    maxVisible: Int
): FavoritesChipModel {
    if (maxVisible <= 0) {
        return FavoritesChipModel(visibleLabels = emptyList(), overflowCount = 0)
    }
    // Deduplication runs after trimming, so " a" and "a" merge, and the first occurrence keeps its
    // place.
    val normalized = items.map { it.trim() }.filter { it.isNotBlank() }.distinct()
    if (normalized.size <= maxVisible) {
        return FavoritesChipModel(visibleLabels = normalized, overflowCount = 0)
    }
    val visible = normalized.take(maxVisible)
    return FavoritesChipModel(
        visibleLabels = visible,
        overflowCount = normalized.size - visible.size
    )
}
