/*
 * Captures an AppThemeColorSettings value when built and hands that exact value to the use case
 * each time invoke runs; changing the theme needs a new action instance.
 */
package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.domain.settings.AppThemeColorSettings
import com.garrorel.pcradio.domain.settings.SetAppThemeColorSettingsUseCase

class SetAppThemeColorSettingsAction(
    private val useCase: SetAppThemeColorSettingsUseCase,
    private val settings: AppThemeColorSettings,
) {
    suspend operator fun invoke() {
        useCase(settings)
    }
}
