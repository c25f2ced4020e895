/*
 * A snapshot of a root favorites list: its items, loaded ids and paging progress.
 */
package com.garrorel.pcradio.viewmodel

data class RootFavoritesPageCacheEntry(
    val items: List<FavoritesListItem>,
    val loadedIds: Set<String>,
    val currentOffset: Int,
    val currentPage: Int,
    val allLoaded: Boolean,
    val hasMoreFavorites: Boolean
)
