/*
 * Asks the service's adjacent-station use case for the station next to the current one in the
 * given direction.
 */
package com.garrorel.pcradio.player

import com.garrorel.pcradio.domain.player.StationNavigationDirection

internal class AdjacentStationCoroutine(
    private val service: RadioPlayerService,
    private val current: StationPlayerState?,
    private val direction: StationNavigationDirection,
) {
    /**
     * With no current station, id 0 and a null country are passed.
     */
    suspend fun run() =
        service.getAdjacentStationIdUseCase(current?.id ?: 0, direction, current?.countryId)
}
