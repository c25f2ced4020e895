/*
 * Passes through the repository's autoplay-on-start setting stream as is.
 */
package com.garrorel.pcradio.domain.settings

class ObserveAutoplaySettingUseCase(
    private val repository: SettingsRepository,
) {
    operator fun invoke() = repository.observeAutoplayOnStart()
}
