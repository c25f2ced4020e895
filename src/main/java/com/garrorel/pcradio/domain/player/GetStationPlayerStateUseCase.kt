/*
 * Resolves a station's player state either directly from station details or, when a navigation
 * context is set, by scanning that context's pages.
 */
package com.garrorel.pcradio.domain.player

import com.garrorel.pcradio.player.StationPlayerState

class GetStationPlayerStateUseCase(
    private val stationDetailsRepository: StationDetailsRepository,
    private val playbackContext: PlaybackNavigationContextRepository? = null
) {
    suspend operator fun invoke(
        stationId: Int,
        sourceId: Int?
    ): StationPlayerState? {
        val repository = playbackContext
        val context = repository?.context?.value
        // With no repository or no current context value, sourceId goes to the details lookup as
        // the country id.
        if (repository == null || context == null) {
            return stationDetailsRepository.getStationPlayerState(
                stationId = stationId,
                countryId = sourceId
            )
        }

        // Pages start at 1 and load one by one until the station appears; the result is null once
        // a page without the station reports no next page.
        var page = 1
        var result = repository.loadPage(context, page)
        while (true) {
            result.stations.firstOrNull { station -> station.id == stationId }?.let { station ->
                return station
            }
            if (!result.hasNext) return null
            page += 1
            result = repository.loadPage(context, page)
        }
    }
}
