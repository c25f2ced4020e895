/*
 * Takes a SettingsRepository in its constructor and stores it as a private property.
 */
package com.garrorel.pcradio.domain.settings

class SetBottomPlayerFullscreenButtonSettingUseCase(
    private val repository: SettingsRepository
)
