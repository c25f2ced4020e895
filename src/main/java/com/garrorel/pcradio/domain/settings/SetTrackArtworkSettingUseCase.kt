/*
 * Forwards the track artwork on or off flag straight to the settings repository.
 */
package com.garrorel.pcradio.domain.settings

class SetTrackArtworkSettingUseCase(
    private val repository: SettingsRepository
) {
    suspend operator fun invoke(enabled: Boolean) {
        repository.setTrackArtworkEnabled(enabled)
    }
}
