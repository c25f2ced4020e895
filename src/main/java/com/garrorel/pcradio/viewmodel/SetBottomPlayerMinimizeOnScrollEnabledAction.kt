/*
 * Carries one enabled value and forwards it to the minimize-on-scroll use case when invoked,
 * suspending until that call returns.
 */
package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.domain.settings.SetBottomPlayerMinimizeOnScrollSettingUseCase

class SetBottomPlayerMinimizeOnScrollEnabledAction(
    private val useCase: SetBottomPlayerMinimizeOnScrollSettingUseCase,
    private val enabled: Boolean,
) {
    suspend operator fun invoke() {
        useCase(enabled)
    }
}
