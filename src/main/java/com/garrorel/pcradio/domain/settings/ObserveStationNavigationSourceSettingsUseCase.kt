/*
 * Relays the repository's Flow of StationNavigationSourceSettings, a type from the player domain
 * package, to callers without mapping or filtering emissions.
 */
package com.garrorel.pcradio.domain.settings

import com.garrorel.pcradio.domain.player.StationNavigationSourceSettings
import kotlinx.coroutines.flow.Flow

class ObserveStationNavigationSourceSettingsUseCase(
    private val repository: SettingsRepository
) {
    operator fun invoke(): Flow<StationNavigationSourceSettings> =
        repository.observeStationNavigationSourceSettings()
}
