/*
 * Forwards the volume fraction to the repository as given, with no clamping here.
 */
package com.garrorel.pcradio.domain.settings

class SetAppVolumeFractionSettingUseCase(
    private val repository: SettingsRepository
) {
    suspend operator fun invoke(volumeFraction: Float) {
        repository.setAppVolumeFraction(volumeFraction)
    }
}
