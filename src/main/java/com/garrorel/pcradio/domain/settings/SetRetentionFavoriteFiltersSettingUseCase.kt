/*
 * Forwards the given flag unchanged to the repository's retention favorite-filters setter, with no
 * checks.
 */
package com.garrorel.pcradio.domain.settings

class SetRetentionFavoriteFiltersSettingUseCase(
    private val repository: SettingsRepository
) {
    suspend operator fun invoke(enabled: Boolean) {
        repository.setRetentionFavoriteFiltersEnabled(enabled)
    }
}
