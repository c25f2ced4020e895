/*
 * Forwards a car-mode volume fraction to the settings repository, unchanged and unchecked.
 */
package com.garrorel.pcradio.domain.settings

class SetCarModeVolumeFractionSettingUseCase(
    val repository: SettingsRepository,
) {
    suspend operator fun invoke(value: Float) {
        repository.setCarModeVolumeFraction(value)
    }
}
