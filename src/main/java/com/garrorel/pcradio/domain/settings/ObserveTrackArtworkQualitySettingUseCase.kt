/*
 * Relays the repository's TrackArtworkQuality Flow unchanged; whether artwork shows at all is a
 * separate Boolean setting.
 */
package com.garrorel.pcradio.domain.settings

import kotlinx.coroutines.flow.Flow

class ObserveTrackArtworkQualitySettingUseCase(
    private val repository: SettingsRepository
) {
    operator fun invoke(): Flow<TrackArtworkQuality> = repository.observeTrackArtworkQuality()
}
