/*
 * Identifies a cached favorites page. Equality compares ordering, language and filters.
 */
package com.garrorel.pcradio.viewmodel

data class RootFavoritesPageCacheKey(
    val ordering: String,
    val lang: String?,
    val filters: FavoriteStationFilters
)
