/*
 * Loads the player state for the adjacent station id with the given country id; the result may be
 * null.
 */
package com.garrorel.pcradio.player

import com.garrorel.pcradio.domain.player.GetAdjacentStationIdUseCase

internal class NavigationStationStateCoroutine(
    private val service: RadioPlayerService,
    private val adjacent: GetAdjacentStationIdUseCase.AdjacentStation,
    private val countryIdForNext: Int?,
) {
    suspend fun run(): StationPlayerState? =
        service.getStationPlayerStateUseCase(adjacent.stationId, countryIdForNext)
}
