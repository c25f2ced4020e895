/*
 * Forwards the given flag unchanged to the repository's show-bitrate-in-bottom-player setter, with
 * no checks.
 */
package com.garrorel.pcradio.domain.settings

class SetShowBitrateInBottomPlayerSettingUseCase(
    private val repository: SettingsRepository
) {
    suspend operator fun invoke(enabled: Boolean) {
        repository.setShowBitrateInBottomPlayer(enabled)
    }
}
