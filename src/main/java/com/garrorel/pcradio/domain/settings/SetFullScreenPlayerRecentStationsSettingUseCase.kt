package com.garrorel.pcradio.domain.settings

/**
 * Suspends while the repository stores the full-screen recent stations flag, passing enabled
 * through unchecked.
 */
class SetFullScreenPlayerRecentStationsSettingUseCase(
    private val repository: SettingsRepository,
) {
    suspend operator fun invoke(enabled: Boolean) {
        repository.setFullScreenPlayerRecentStations(enabled)
    }
}
