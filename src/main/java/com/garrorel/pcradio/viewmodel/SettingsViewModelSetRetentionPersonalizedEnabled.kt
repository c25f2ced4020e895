/*
 * Forwards the personalized retention flag unchanged to the use case the caller supplies.
 */
package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.domain.settings.SetRetentionPersonalizedSettingUseCase

suspend fun setRetentionPersonalizedEnabled(
    useCase: SetRetentionPersonalizedSettingUseCase,
    enabled: Boolean
) {
    useCase(enabled)
}
