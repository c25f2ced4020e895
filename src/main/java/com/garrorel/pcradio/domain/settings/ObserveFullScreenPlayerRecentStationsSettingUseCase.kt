/*
 * Forwards the repository's full-screen player recent stations observer result unchanged, with no
 * extra logic.
 */
package com.garrorel.pcradio.domain.settings

class ObserveFullScreenPlayerRecentStationsSettingUseCase(
    private val repository: SettingsRepository,
) {
    operator fun invoke() = repository.observeFullScreenPlayerRecentStations()
}
