/*
 * Sends a station to a DLNA renderer and shows the outcome in Compose state, raising a busy flag
 * around the suspend call. On success it records the device, shows a connected message and hands
 * the station to onDisableLocalPlayback. On failure it shows errorText.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.runtime.MutableState

import com.garrorel.pcradio.data.dlna.DlnaPlaybackClient
import com.garrorel.pcradio.domain.dlna.DlnaDevice
import com.garrorel.pcradio.player.StationPlayerState

/**
 * This is a suspend function, so the busy flag stays true for as long as the client's play call is
 * suspended.
 */
private suspend fun playOnDlna(
    client: DlnaPlaybackClient,
    device: DlnaDevice,
    station: StationPlayerState,
    connectedTextPattern: String,
    onDisableLocalPlayback: (StationPlayerState) -> Unit,
    errorText: String,
    isDlnaCommandRunning: MutableState<Boolean>,
    selectedDlnaDevice: MutableState<DlnaDevice?>,
    statusText: MutableState<String?>
) {
    isDlnaCommandRunning.value = true
    // Both branches of the returned Result are handled here. In the success branch,
    // connectedTextPattern takes friendlyName as its single format argument, so "Playing on %s"
    // with "Kitchen" gives "Playing on Kitchen".
    client.play(device, station.url, station.name, station.logoUrl).fold(
        onSuccess = {
            selectedDlnaDevice.value = device
            statusText.value = connectedTextPattern.format(device.friendlyName)
            onDisableLocalPlayback(station)
        },
        onFailure = { statusText.value = errorText }
    )
    // The flag is cleared after either fold branch has finished.
    isDlnaCommandRunning.value = false
}
