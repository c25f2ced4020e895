/*
 * Loads one 30-row page of stations from the DAO for the given filters and ordering, then merges
 * it into the view model's station list and updates the paging state. Results are applied only if
 * the generation, filters and ordering still match the view model, so a slower query cannot
 * overwrite newer data.
 */
package com.garrorel.pcradio.viewmodel

private suspend fun loadNextStationsPage(
    model: UserStationsViewModel,
    generation: Int,
    filters: UserStationFilters,
    ordering: String,
    offset: Int
) {
        val pageResult = runCatching {
            val gid = filters.genreId
            val gidStr = gid?.toString()
            // Genre ids match as an exact value or inside a comma-separated list. For genre 7, the
            // patterns are "7,%", "%,7" and "%,7,%".
            model.userStationDao.getStationsPageFiltered(
                genreId = gid,
                genreIdStr = gidStr,
                genreIdPrefix = gidStr?.let { "$it,%" },
                genreIdSuffix = gidStr?.let { "%,$it" },
                genreIdMiddle = gidStr?.let { "%,$it,%" },
                countryId = filters.countryId,
                regionId = filters.regionId,
                cityId = filters.cityId,
                ordering = ordering,
                limit = 30,
                offset = offset
            )
        }
        // A failed query counts as an empty page, which also marks the list as fully loaded.
        val page = pageResult.getOrDefault(emptyList())
        if (generation != model.pagingGeneration || filters != model._filters.value || ordering != model._sortOrdering.value) {
            // Stale query: filters, ordering or generation changed meanwhile. Drop it.
            return
        }
        val combined = if (offset == 0) page else {
            // Append the page to the loaded stations, keeping the first occurrence of each id.
            val seen = HashSet<Int>()
            buildList {
                (model._stations.value + page).forEach { station ->
                    if (seen.add(station.id)) add(station)
                }
            }
        }
        model._stations.value = combined
        model.currentOffset = combined.size
        // A page with fewer than 30 rows, for example 12, means the last page was reached.
        model.allLoaded = page.size < 30
        model._hasMoreStations.value = !model.allLoaded
        model._isLoading.value = false
        model.isLoadingPage = false
}
