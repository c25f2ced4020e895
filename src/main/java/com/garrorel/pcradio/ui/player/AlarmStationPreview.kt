/*
 * Turns an alarm's station into a player state for preview, using its lowest-index stream as the
 * URL and a resolved logo URL, empty when none resolves.
 */
package com.garrorel.pcradio.ui.player

import com.garrorel.pcradio.domain.alarm.AlarmStation
import com.garrorel.pcradio.player.StationPlayerState
import com.garrorel.pcradio.ui.screens.resolveAlarmEditStationLogoUrl

internal fun buildAlarmStationPreviewState(station: AlarmStation): StationPlayerState? {
    // A station without streams has nothing to play, so no preview state is built.
    val stream = station.streams.minByOrNull { it.index } ?: return null
    return StationPlayerState(
        id = station.id,
        url = stream.url,
        logoUrl = resolveAlarmEditStationLogoUrl(station.logoUrl).orEmpty(),
        name = station.name,
        streams = station.streams
    )
}
