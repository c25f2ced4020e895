/*
 * Forwards the resume-last-favorite retention flag unchanged to the supplied use case by invoking
 * it.
 */
package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.domain.settings.SetRetentionResumeLastFavoriteSettingUseCase

suspend fun setRetentionResumeLastFavoriteEnabled(
    useCase: SetRetentionResumeLastFavoriteSettingUseCase,
    enabled: Boolean
) {
    useCase(enabled)
}
