/*
 * Cache key for folder favorites: data class equality over all four fields decides which cached
 * entry a load reuses.
 */
package com.garrorel.pcradio.viewmodel

data class FolderFavoritesPageCacheKey(
    val folderId: Int,
    val ordering: String,
    val lang: String?,
    val filters: FavoriteStationFilters
)
