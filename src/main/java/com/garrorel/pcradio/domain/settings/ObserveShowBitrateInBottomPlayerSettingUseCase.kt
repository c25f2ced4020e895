/*
 * Relays the repository's Flow for showing bitrate in the bottom player, with no mapping.
 */
package com.garrorel.pcradio.domain.settings

import kotlinx.coroutines.flow.Flow

class ObserveShowBitrateInBottomPlayerSettingUseCase(
    private val repository: SettingsRepository
) {
    operator fun invoke(): Flow<Boolean> = repository.observeShowBitrateInBottomPlayer()
}
