/*
 * Forwards the given flag unchanged to the repository's bottom-player station-logo setter, with no
 * checks.
 */
package com.garrorel.pcradio.domain.settings

class SetBottomPlayerStationLogoSettingUseCase(
    private val repository: SettingsRepository
) {
    suspend operator fun invoke(enabled: Boolean) {
        repository.setBottomPlayerStationLogo(enabled)
    }
}
