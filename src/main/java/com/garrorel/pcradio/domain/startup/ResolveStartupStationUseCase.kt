/*
 * Picks the startup station: a positive requested id is played directly, and any other id loads a
 * fallback id and passes it to findStation, reporting only a found station through onResolved.
 * Failing callbacks give null instead of throwing.
 */
package com.garrorel.pcradio.domain.startup

import com.garrorel.pcradio.player.StationPlayerState

class ResolveStartupStationUseCase {

    suspend operator fun invoke(
        startupStationId: Int?,
        playStation: suspend (stationId: Int) -> StationPlayerState?,
        loadFallbackId: suspend () -> Int?,
        findStation: suspend (preferredId: Int?) -> StationPlayerState?,
        onResolved: suspend (stationId: Int) -> Unit
    ): StationPlayerState? {
        if (startupStationId != null && startupStationId > 0) {
            // An explicitly requested station is resolved on its own, without any fallback.
            return runCatching { playStation(startupStationId) }.getOrNull()
        }

        val preferredId = runCatching { loadFallbackId() }.getOrNull()
        val station = runCatching { findStation(preferredId) }.getOrNull() ?: return null

        // Errors from onResolved are ignored, so the found station is still returned.
        runCatching { onResolved(station.id) }

        return station
    }
}
