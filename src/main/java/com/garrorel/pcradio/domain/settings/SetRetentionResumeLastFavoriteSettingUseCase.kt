/*
 * Forwards the given flag unchanged to the repository's retention resume-last-favorite setter,
 * with no checks.
 */
package com.garrorel.pcradio.domain.settings

class SetRetentionResumeLastFavoriteSettingUseCase(
    private val repository: SettingsRepository
) {
    suspend operator fun invoke(enabled: Boolean) {
        repository.setRetentionResumeLastFavoriteEnabled(enabled)
    }
}
