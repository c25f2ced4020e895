/*
 * Turns a station player state, an explicit track title and a playing flag into a widget state,
 * leaving the artwork fields at their defaults.
 */
package com.garrorel.pcradio.domain.widget

import com.garrorel.pcradio.player.StationPlayerState

class BuildPlayerWidgetStateUseCase {

    internal operator fun invoke(
        station: StationPlayerState,
        trackTitle: String?,
        isPlaying: Boolean
    ): PlayerWidgetState {
        // A null or blank title falls back to the station's current title, and a station with id 0
        // but a name still counts as present.
        return PlayerWidgetState(
            stationId = station.id,
            stationName = station.name,
            stationUrl = station.url,
            trackTitle = trackTitle?.takeIf { it.isNotBlank() } ?: station.currentTrackTitle,
            logoUrl = station.logoUrl,
            isPlaying = isPlaying,
            hasStation = station.id > 0 || station.name.isNotBlank(),
            countryId = station.countryId
        )
    }
}
