/*
 * A no-argument click action that starts playback of the current station on a DLNA device. It
 * keeps the station captured at construction, so a later call uses that value and not the newest
 * one. With no station, or a blank stream URL, it only sets the status to the select-station text.
 * Otherwise it launches a DlnaStartPlaybackBlock in the given scope, handing over the client,
 * device, texts and shared state. invoke returns at once, before that work finishes.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.runtime.MutableState
import com.garrorel.pcradio.data.dlna.DlnaPlaybackClient
import com.garrorel.pcradio.domain.dlna.DlnaDevice
import com.garrorel.pcradio.player.StationPlayerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class StartDlnaPlaybackAction(
    private val currentStation: StationPlayerState?,
    private val selectStationText: String,
    private val scope: CoroutineScope,
    private val statusText: MutableState<String>,
    private val dlnaPlaybackClient: DlnaPlaybackClient,
    private val device: DlnaDevice,
    private val connectedTextPattern: String,
    private val onDisableLocalPlayback: (Boolean) -> Unit,
    private val errorText: String,
    private val isDlnaCommandRunning: MutableState<Boolean>,
    private val selectedDlnaDevice: MutableState<DlnaDevice?>,
) : () -> Unit {
    override fun invoke() {
        // Copying the property to a local lets the null check smart-cast station for the launch
        // below.
        val station = currentStation
        // A URL of only spaces counts as blank, so it gets the prompt and not a launch.
        if (station == null || station.url.isBlank()) {
            statusText.value = selectStationText
        } else {
            scope.launch(block = DlnaStartPlaybackBlock(
                dlnaPlaybackClient = dlnaPlaybackClient,
                device = device,
                station = station,
                connectedTextPattern = connectedTextPattern,
                onDisableLocalPlayback = onDisableLocalPlayback,
                errorText = errorText,
                isDlnaCommandRunning = isDlnaCommandRunning,
                selectedDlnaDevice = selectedDlnaDevice,
                statusText = statusText,
            ))
        }
    }
}
