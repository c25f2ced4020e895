/*
 * Renders one DLNA device row of a lazy list and, on tap, starts playback of the current station
 * on that device. The invoke operator picks the device by index and disables the row while the
 * shared isDlnaCommandRunning flag is set. On click it launches a coroutine in the supplied scope
 * that calls play, records the selected device, runs the local-playback callback and then writes a
 * status message. The three MutableState values belong to the caller and are shared by every row,
 * so one running command disables all rows.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.dlna.DlnaPlaybackClient
import com.garrorel.pcradio.domain.dlna.DlnaDevice
import com.garrorel.pcradio.player.StationPlayerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class `ExternalPlaybackDialogItemContent`(
    private val items: List<DlnaDevice>,
    private val currentStation: StationPlayerState?,
    private val selectStationText: String,
    private val coroutineScope: CoroutineScope,
    private val dlnaPlaybackClient: DlnaPlaybackClient,
    private val connectedTextPattern: String,
    private val onDisableLocalPlayback: suspend () -> Unit,
    private val errorText: String,
    private val isDlnaCommandRunning: MutableState<Boolean>,
    private val statusText: MutableState<String?>,
    private val selectedDlnaDevice: MutableState<DlnaDevice?>
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        `index`: Int
    ) {
        // The index must lie within items, or this lookup throws.
        val device = items[index]
        val headline = device.friendlyName
        val overline = stringResource(R.string.external_playback_dlna)
        // Items are disabled while a DLNA command is in flight
        val enabled = !isDlnaCommandRunning.value
        AppSelectionListItem(
            headline = headline,
            overline = overline,
            enabled = enabled,
            onClick = {
                if (isDlnaCommandRunning.value) {
                    // Rechecked at click time so that a tap cannot start a second, overlapping
                    // command.
                    return@AppSelectionListItem
                }
                val station = currentStation
                if (station == null) {
                    // With no station, only the prompt is shown, and the running flag is never
                    // set.
                    statusText.value = selectStationText
                    return@AppSelectionListItem
                }
                isDlnaCommandRunning.value = true
                statusText.value = null
                coroutineScope.launch {
                    try {
                        // The device is recorded and the callback runs only if play returns
                        // normally; if it throws, selectedDlnaDevice keeps its previous value.
                        dlnaPlaybackClient.play(device, station)
                        selectedDlnaDevice.value = device
                        onDisableLocalPlayback()
                        // Every "%s" is replaced, so "Connected to %s" with "Kitchen" gives
                        // "Connected to Kitchen".
                        statusText.value =
                            connectedTextPattern.replace("%s", device.friendlyName)
                    } catch (e: Exception) {
                        // If the exception has no message, the error text is repeated, for example
                        // "Error: Error".
                        statusText.value = "$errorText: ${e.message ?: errorText}"
                    } finally {
                        // Runs on success and on failure, so the rows become enabled again either
                        // way.
                        isDlnaCommandRunning.value = false
                    }
                }
            },
            trailingContent = {
                AppListItemTrailing()
            },
            minHeight = 72.0.dp,
            role = Role.Button
        )
    }
}
