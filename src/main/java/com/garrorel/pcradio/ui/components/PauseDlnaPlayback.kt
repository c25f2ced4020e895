/*
 * Pauses the device while isDlnaCommandRunning is true; the finally block clears the flag even if
 * pause throws, and the exception still reaches the caller.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.runtime.MutableState
import com.garrorel.pcradio.data.dlna.DlnaPlaybackClient
import com.garrorel.pcradio.domain.dlna.DlnaDevice

internal suspend fun pauseDlnaPlayback(
    client: DlnaPlaybackClient,
    device: DlnaDevice,
    isDlnaCommandRunning: MutableState<Boolean>,
) {
    isDlnaCommandRunning.value = true
    try {
        client.pause(device)
    } finally {
        isDlnaCommandRunning.value = false
    }
}
