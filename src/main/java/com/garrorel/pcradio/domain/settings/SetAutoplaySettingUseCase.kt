/*
 * Persists the autoplay-on-start flag through a single suspending repository setter call.
 */
package com.garrorel.pcradio.domain.settings

class SetAutoplaySettingUseCase(
    private val repository: SettingsRepository
) {
    suspend operator fun invoke(enabled: Boolean) {
        repository.setAutoplayOnStart(enabled)
    }
}
