/*
 * Forwards the constructor's enabled flag to the bottom bar hide-on-scroll use case whenever
 * invoked, suspending until the use case returns.
 */
package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.domain.settings.SetBottomBarHideOnScrollSettingUseCase

class SetBottomBarHideOnScrollEnabledAction(
    private val useCase: SetBottomBarHideOnScrollSettingUseCase,
    private val enabled: Boolean,
) {
    suspend operator fun invoke() {
        useCase(enabled)
    }
}
