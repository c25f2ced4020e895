/*
 * Forwards the given flag unchanged to the repository's retention notifications setter, with no
 * checks.
 */
package com.garrorel.pcradio.domain.settings

class SetRetentionNotificationsSettingUseCase(
    private val repository: SettingsRepository
) {
    suspend operator fun invoke(enabled: Boolean) {
        repository.setRetentionNotificationsEnabled(enabled)
    }
}
