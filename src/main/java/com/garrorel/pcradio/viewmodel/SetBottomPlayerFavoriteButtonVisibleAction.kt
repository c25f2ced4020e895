/*
 * Stores the requested favorite button visibility and passes it unchanged to the use case on
 * invoke; repeated invokes resend the same value.
 */
package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.domain.settings.SetBottomPlayerFavoriteButtonSettingUseCase

class SetBottomPlayerFavoriteButtonVisibleAction(
    private val useCase: SetBottomPlayerFavoriteButtonSettingUseCase,
    private val enabled: Boolean,
) {
    suspend operator fun invoke() {
        useCase(enabled)
    }
}
