/*
 * Forwards the notifications retention flag unchanged to the use case the caller supplies.
 */
package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.domain.settings.SetRetentionNotificationsSettingUseCase

suspend fun setRetentionNotificationsEnabled(
    useCase: SetRetentionNotificationsSettingUseCase,
    enabled: Boolean
) {
    useCase(enabled)
}
