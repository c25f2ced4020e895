/*
 * Acts on the station shortcut launch state each time it is called. A Ready state plays its
 * station and opens the full player. An Error state shows a short toast. Any other state does
 * nothing.
 */
package com.garrorel.pcradio.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.State
import com.garrorel.pcradio.R
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.viewmodel.StationShortcutLaunchUiState
import com.garrorel.pcradio.viewmodel.StationShortcutLaunchViewModel

internal suspend fun stationShortcutLaunchEffect(
    radioPlayerViewModel: RadioPlayerViewModel,
    stationShortcutLaunchViewModel: StationShortcutLaunchViewModel,
    context: Context,
    stationShortcutLaunchState: State<StationShortcutLaunchUiState>
) {
    when (val state = stationShortcutLaunchState.value) {
        is StationShortcutLaunchUiState.Ready -> {
            radioPlayerViewModel.playStation(state.station)
            radioPlayerViewModel.openFullPlayer()
            // The result is consumed only after playback and the full player have been requested.
            stationShortcutLaunchViewModel.consumeResult()
        }
        is StationShortcutLaunchUiState.Error -> {
            Toast.makeText(context, context.getString(R.string.station_shortcut_launch_failed), Toast.LENGTH_SHORT).show()
            stationShortcutLaunchViewModel.dismissError()
        }
        else -> Unit
    }
}
