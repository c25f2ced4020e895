/*
 * Picks the station before or after the current one, and reports whether either move is possible.
 * A stored setting chooses the list. When adaptive mode is on and a playback context exists, the
 * context's own paged stations are used. Otherwise the selected source is used: the country source
 * pages through the repository catalog, while history, favorites and recommended are fetched as
 * whole lists. Ids keep their first-seen order without duplicates, and repository lists drop ids
 * below 1. invoke also clears any stored context whenever adaptive mode is off.
 */
package com.garrorel.pcradio.domain.player

class GetAdjacentStationIdUseCase(
    private val repository: StationNavigationRepository,
    private val playbackContext: PlaybackNavigationContextRepository?
) {
    data class AdjacentStation(
        val stationId: Int,
        val source: StationNavigationSource
    )

    // Returns whether a previous and a next station are available.
    suspend fun availability(currentStationId: Int): Pair<Boolean, Boolean> {
        val selected = repository.getNavigationSourceSettings()
        /**
         * The context is considered only when adaptive mode is enabled and a context repository
         * was supplied.
         */
        val context = playbackContext?.takeIf { selected.isAdaptiveEnabled }?.context?.value
        if (context != null) {
            val ids = context.stations.map { it.id }.distinct()
            val index = ids.indexOf(currentStationId)
            if (index >= 0) {
                // Next also counts as available at the end of the loaded stations if a
                // continuation exists, since more pages may follow.
                return (index > 0) to (index < ids.lastIndex || context.continuation != null)
            }
            // If the current station is not in the list, both directions get the same answer: true
            // if there is anything to jump to.
            val available = ids.isNotEmpty() || context.continuation != null
            return available to available
        }
        if (selected.selectedSource == StationNavigationSource.COUNTRY) {
            // Only the first catalog page is read, so availability past it relies on hasNext.
            val first = repository.getCatalogPage(1)
            val ids = first.stationIds.filter { it > 0 }.distinct()
            val index = ids.indexOf(currentStationId)
            if (index >= 0) return (index > 0) to (index < ids.lastIndex || first.hasNext)
            val available = ids.isNotEmpty() || first.hasNext
            return available to available
        }
        val ids = when (selected.selectedSource) {
            StationNavigationSource.HISTORY -> repository.getHistoryStationIds()
            StationNavigationSource.FAVORITES -> repository.getFavoriteStationIds()
            StationNavigationSource.RECOMMENDED -> repository.getRecommendedStationIds(null)
            StationNavigationSource.COUNTRY -> emptyList()
        }.filter { it > 0 }.distinct()
        /**
         * Both flags are equal; a list holding only the current station, such as [7] with current
         * 7, reports false.
         */
        val available = ids.isNotEmpty() && (ids.size > 1 || currentStationId !in ids)
        return available to available
    }

    suspend operator fun invoke(
        currentStationId: Int,
        direction: StationNavigationDirection,
        countryId: Int?
    ): AdjacentStation? {
        val selected = repository.getNavigationSourceSettings()
        if (!selected.isAdaptiveEnabled) {
            // A stored context is cleared when adaptive mode is off; the lookup below ignores it
            // in that case as well.
            playbackContext?.clear()
        }
        val context = playbackContext?.takeIf { selected.isAdaptiveEnabled }?.context?.value
        if (context != null) {
            val id = resolveContextAdjacent(context, currentStationId, direction)
            return id?.let { AdjacentStation(it, context.source) }
        }
        if (selected.selectedSource == StationNavigationSource.COUNTRY) {
            return resolveCatalogAdjacent(currentStationId, direction)?.let { AdjacentStation(it, selected.selectedSource) }
        }
        val stationIds = when (selected.selectedSource) {
            StationNavigationSource.HISTORY -> repository.getHistoryStationIds()
            StationNavigationSource.FAVORITES -> repository.getFavoriteStationIds()
            StationNavigationSource.RECOMMENDED -> repository.getRecommendedStationIds(null)
            StationNavigationSource.COUNTRY -> emptyList()
        }
            .filter { it > 0 }
            .distinct()
        if (stationIds.isEmpty()) return null
        val currentIndex = stationIds.indexOf(currentStationId)
        // Lists wrap around: with ids [3, 5, 9], NEXT from 9 gives (2+1)%3=0, which is 3, and
        // PREVIOUS from 3 gives 9. An absent current id maps to the first id for NEXT and the last
        // for PREVIOUS, and takeIf never returns the current id itself.
        val adjacentId = when {
            currentIndex == -1 && direction == StationNavigationDirection.NEXT -> stationIds.first()
            currentIndex == -1 -> stationIds.last()
            stationIds.size > 1 && direction == StationNavigationDirection.NEXT ->
                stationIds[(currentIndex + 1) % stationIds.size]
            stationIds.size > 1 ->
                stationIds[(currentIndex - 1 + stationIds.size) % stationIds.size]
            else -> null
        }?.takeIf { it != currentStationId }
        val result = adjacentId?.let { AdjacentStation(it, selected.selectedSource) }
        return result
    }

    suspend fun resolveCatalogAdjacent(
        currentStationId: Int,
        direction: StationNavigationDirection
    ): Int? {
        // LinkedHashSet keeps catalog order and drops ids repeated across pages.
        val loaded = LinkedHashSet<Int>()
        var page = 1
        while (true) {
            val result = repository.getCatalogPage(page)
            loaded += result.stationIds.filter { it > 0 }
            val ids = loaded.toList()
            val index = ids.indexOf(currentStationId)
            // PREVIOUS stops as soon as the current id is found and does not wrap, so the first
            // station yields null.
            if (direction == StationNavigationDirection.PREVIOUS && index >= 0) {
                return ids.elementAtOrNull(index - 1)
            }
            if (direction == StationNavigationDirection.NEXT) {
                // If the current id is the last one loaded so far, the loop fetches another page
                // to find its successor.
                if (index >= 0 && index < ids.lastIndex) return ids[index + 1]
                // A current id below 1 means no station is known, so NEXT starts at the first
                // catalog entry.
                if (currentStationId <= 0 && ids.isNotEmpty()) return ids.first()
            }
            // On the last page, an absent current id falls back to the first or last id, while a
            // found id at the end yields null.
            if (!result.hasNext) return if (index == -1) {
                if (direction == StationNavigationDirection.NEXT) ids.firstOrNull() else ids.lastOrNull()
            } else null
            page++
        }
    }

    suspend fun resolveContextAdjacent(
        context: PlaybackNavigationContext,
        currentStationId: Int,
        direction: StationNavigationDirection
    ): Int? {
        val loaded = LinkedHashSet<Int>()
        var page = 1
        // Throws if the use case was built without a context repository.
        val source = requireNotNull(playbackContext)
        while (true) {
            val result = source.loadPage(context, page)
            loaded += result.stations.map { it.id }
            val ids = loaded.toList()
            val index = ids.indexOf(currentStationId)
            if (index >= 0) {
                if (direction == StationNavigationDirection.PREVIOUS) return ids.elementAtOrNull(index - 1)
                if (index < ids.lastIndex) return ids[index + 1]
            }
            // Unlike the catalog walk, an id never found in any page yields null rather than an
            // end of the list.
            if (!result.hasNext) return null
            page++
        }
    }
}
