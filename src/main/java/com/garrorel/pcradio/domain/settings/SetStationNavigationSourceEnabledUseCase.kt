/*
 * Forwards one station navigation source together with its enabled flag to the repository in a
 * single call, unchanged.
 */
package com.garrorel.pcradio.domain.settings

import com.garrorel.pcradio.domain.player.StationNavigationSource

class SetStationNavigationSourceEnabledUseCase(
    private val repository: SettingsRepository
) {
    suspend operator fun invoke(source: StationNavigationSource, enabled: Boolean) {
        repository.setStationNavigationSourceEnabled(source, enabled)
    }
}
