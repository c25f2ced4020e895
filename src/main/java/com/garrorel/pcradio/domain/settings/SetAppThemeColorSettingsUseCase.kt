/*
 * Persists a whole AppThemeColorSettings value in one suspending repository call, without
 * validation.
 */
package com.garrorel.pcradio.domain.settings

class SetAppThemeColorSettingsUseCase(
    private val repository: SettingsRepository
) {
    suspend operator fun invoke(settings: AppThemeColorSettings) {
        repository.setAppThemeColorSettings(settings)
    }
}
