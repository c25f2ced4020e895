/*
 * Snapshot of one folder's loaded favorites and paging progress, for reuse.
 */
package com.garrorel.pcradio.viewmodel

data class FolderFavoritesPageCacheEntry(
    val items: List<StationGridItem>,
    val loadedIds: Set<Int>,
    val currentOffset: Int,
    val currentPage: Int,
    val allLoaded: Boolean
)
