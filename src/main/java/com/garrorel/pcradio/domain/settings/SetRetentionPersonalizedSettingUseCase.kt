/*
 * Forwards the given flag unchanged to the repository's retention personalized setter, with no
 * checks.
 */
package com.garrorel.pcradio.domain.settings

class SetRetentionPersonalizedSettingUseCase(
    private val repository: SettingsRepository
) {
    suspend operator fun invoke(enabled: Boolean) {
        repository.setRetentionPersonalizedEnabled(enabled)
    }
}
