/*
 * Returns the repository's autoplay-on-start flag through one suspending call.
 */
package com.garrorel.pcradio.domain.settings

class GetAutoplaySettingUseCase(
    private val repository: SettingsRepository,
) {
    suspend operator fun invoke(): Boolean = repository.getAutoplayOnStart()
}
