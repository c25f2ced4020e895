/*
 * Hands the chosen track artwork quality straight to the settings repository's setter.
 */
package com.garrorel.pcradio.domain.settings

class SetTrackArtworkQualitySettingUseCase(
    private val repository: SettingsRepository
) {
    suspend operator fun invoke(quality: TrackArtworkQuality) {
        repository.setTrackArtworkQuality(quality)
    }
}
