/*
 * Stops the device while isDlnaCommandRunning is true; the selection is cleared only if stop
 * returns normally, and finally resets the flag on success or failure.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.runtime.MutableState
import com.garrorel.pcradio.data.dlna.DlnaPlaybackClient
import com.garrorel.pcradio.domain.dlna.DlnaDevice

internal suspend fun stopDlnaPlayback(
    client: DlnaPlaybackClient,
    device: DlnaDevice,
    isDlnaCommandRunning: MutableState<Boolean>,
    selectedDlnaDevice: MutableState<DlnaDevice?>,
) {
    isDlnaCommandRunning.value = true
    try {
        client.stop(device)
        selectedDlnaDevice.value = null
    } finally {
        isDlnaCommandRunning.value = false
    }
}
