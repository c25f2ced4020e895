/*
 * Records playback of the given station with the source reported by the adjacent-station lookup.
 */
package com.garrorel.pcradio.player

import com.garrorel.pcradio.domain.player.GetAdjacentStationIdUseCase

internal class ExternalNavigationRecordCoroutine(
    private val service: RadioPlayerService,
    private val station: StationPlayerState,
    private val adjacent: GetAdjacentStationIdUseCase.AdjacentStation,
) {
    suspend fun run() {
        service.recordStationPlaybackUseCase(station.id, adjacent.source)
    }
}
