/*
 * Returns the repository's theme color settings as a Flow of AppThemeColorSettings, without
 * change.
 */
package com.garrorel.pcradio.domain.settings

import kotlinx.coroutines.flow.Flow

class ObserveAppThemeColorSettingsUseCase(
    private val repository: SettingsRepository,
) {
    operator fun invoke(): Flow<AppThemeColorSettings> = repository.observeAppThemeColorSettings()
}
