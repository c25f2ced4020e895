/*
 * Passes the buffer length in milliseconds to the use case unchanged, with no range checks.
 */
package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.domain.settings.SetPlaybackBufferMsSettingUseCase

suspend fun setPlaybackBufferMs(
    useCase: SetPlaybackBufferMsSettingUseCase,
    bufferMs: Int
) {
    useCase.invoke(bufferMs)
}
