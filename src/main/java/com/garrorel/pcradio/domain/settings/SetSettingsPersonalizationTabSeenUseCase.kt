/*
 * Forwards the given flag unchanged to the repository's settings personalization-tab-seen setter,
 * with no checks.
 */
package com.garrorel.pcradio.domain.settings

class SetSettingsPersonalizationTabSeenUseCase(
    private val repository: SettingsRepository
) {
    suspend operator fun invoke(enabled: Boolean) {
        repository.setSettingsPersonalizationTabSeen(enabled)
    }
}
