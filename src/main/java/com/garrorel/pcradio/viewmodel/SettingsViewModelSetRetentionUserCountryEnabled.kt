/*
 * Forwards the user-country retention flag unchanged to the use case the caller supplies.
 */
package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.domain.settings.SetRetentionUserCountrySettingUseCase

suspend fun setRetentionUserCountryEnabled(
    useCase: SetRetentionUserCountrySettingUseCase,
    enabled: Boolean
) {
    useCase(enabled)
}
