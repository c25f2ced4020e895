/*
 * Forwards the bottom-player bitrate flag unchanged to the use case the caller supplies.
 */
package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.domain.settings.SetShowBitrateInBottomPlayerSettingUseCase

suspend fun setShowBitrateInBottomPlayer(
    useCase: SetShowBitrateInBottomPlayerSettingUseCase,
    enabled: Boolean
) {
    useCase(enabled)
}
