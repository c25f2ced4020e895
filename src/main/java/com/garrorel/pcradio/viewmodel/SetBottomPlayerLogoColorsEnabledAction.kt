/*
 * Passes the enabled flag fixed at construction to the logo colors use case each time the action
 * runs, so one instance cannot toggle.
 */
package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.domain.settings.SetBottomPlayerLogoColorsSettingUseCase

class SetBottomPlayerLogoColorsEnabledAction(
    private val useCase: SetBottomPlayerLogoColorsSettingUseCase,
    private val enabled: Boolean,
) {
    suspend operator fun invoke() {
        useCase(enabled)
    }
}
