/*
 * Passes through the repository's bottom player station logo setting stream as is.
 */
package com.garrorel.pcradio.domain.settings

class ObserveBottomPlayerStationLogoSettingUseCase(
    private val repository: SettingsRepository,
) {
    operator fun invoke() = repository.observeBottomPlayerStationLogo()
}
