/*
 * Stores the requested station logo visibility and passes it to the use case on invoke; changing
 * visibility needs a new action instance.
 */
package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.domain.settings.SetBottomPlayerStationLogoSettingUseCase

class SetBottomPlayerStationLogoVisibleAction(
    private val useCase: SetBottomPlayerStationLogoSettingUseCase,
    private val enabled: Boolean,
) {
    suspend operator fun invoke() {
        useCase(enabled)
    }
}
