/*
 * Mutable paging cursor for one folder's favorites, where loadedIds holds the station ids already
 * fetched; it starts at offset 0, page 1.
 */
package com.garrorel.pcradio.viewmodel

data class FolderPagingState(
    var currentOffset: Int = 0,
    val pageSize: Int = 20,
    var loadedIds: MutableSet<Int> = mutableSetOf(),
    var allLoaded: Boolean = false,
    var currentPage: Int = 1,
    var ordering: String = "my_order",
    var filters: FavoriteStationFilters = FavoriteStationFilters()
)
