/*
 * Relays the repository's Boolean track-artwork flag as a Flow, apart from the quality setting.
 */
package com.garrorel.pcradio.domain.settings

import kotlinx.coroutines.flow.Flow

class ObserveTrackArtworkSettingUseCase(
    private val repository: SettingsRepository
) {
    operator fun invoke(): Flow<Boolean> = repository.observeTrackArtworkEnabled()
}
