/*
 * Builds player carousel pages from the station source chosen in the navigation settings. The
 * country source goes straight to the wrapped catalog. The other sources supply station ids, which
 * are cleaned, cut into fixed-size pages and turned into player states through the batch
 * repository.
 */
package com.garrorel.pcradio.data.player

import com.garrorel.pcradio.domain.player.PlayerCarouselPage
import com.garrorel.pcradio.domain.player.PlayerCarouselRepository
import com.garrorel.pcradio.domain.player.StationNavigationRepository
import com.garrorel.pcradio.domain.player.StationNavigationSource
import com.garrorel.pcradio.domain.player.StationPlayerStateBatchRepository

class SelectedPlayerCarouselRepository(
    private val catalog: PlayerCarouselRepository,
    private val navigation: StationNavigationRepository,
    private val details: StationPlayerStateBatchRepository
) : PlayerCarouselRepository {

    override suspend fun loadPage(
        query: String?,
        filter: String?,
        page: Int
    ): PlayerCarouselPage {
        val source = navigation.getNavigationSourceSettings().selectedSource
        // The country source is served by the regular catalog
        if (source == StationNavigationSource.COUNTRY) return catalog.loadPage(query, filter, page)
        // Ids that are zero or negative are dropped, and repeated ids keep only their first
        // position, before paging.
        val ids = when (source) {
            StationNavigationSource.HISTORY -> navigation.getHistoryStationIds()
            StationNavigationSource.FAVORITES -> navigation.getFavoriteStationIds()
            StationNavigationSource.RECOMMENDED -> navigation.getRecommendedStationIds(null)
            StationNavigationSource.COUNTRY -> emptyList()
        }.filter { id -> id > 0 }.distinct()
        // Pages start at 1. With 90 ids, page 2 takes ids 41–80, and 80 < 90 means more pages
        // follow. Page 3 gives toIndex 90, so there are no more.
        val toIndex = minOf(page * PAGE_SIZE, ids.size)
        val pageIds = ids.drop((page - 1) * PAGE_SIZE)
            .take(PAGE_SIZE)
        val stations = details.getStationPlayerStates(pageIds, null)
        return PlayerCarouselPage(stations, toIndex < ids.size)
    }

    companion object {
        private const val PAGE_SIZE = 40
    }
}
