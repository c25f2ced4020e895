/*
 * Forwards the given flag unchanged to the repository's retention user-country setter, with no
 * checks.
 */
package com.garrorel.pcradio.domain.settings

class SetRetentionUserCountrySettingUseCase(
    private val repository: SettingsRepository
) {
    suspend operator fun invoke(enabled: Boolean) {
        repository.setRetentionUserCountryEnabled(enabled)
    }
}
