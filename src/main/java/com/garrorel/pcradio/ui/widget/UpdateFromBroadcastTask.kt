/*
 * Turns a player broadcast intent into widget state, then logs it, saves it and redraws the
 * widgets in the given style.
 */
package com.garrorel.pcradio.ui.widget

import android.content.Context
import android.content.Intent

import com.garrorel.pcradio.util.AppLog

internal suspend fun updateFromBroadcastTask(
    context: Context,
    intent: Intent,
    style: PlayerWidgetStyle,
) {
    // The raw broadcast state is prepared first, so the log, the saved copy and the redraw all use
    // the prepared values.
    val state = PlayerWidgetUpdater.prepareStateForUpdate(
        context,
        PlayerWidgetUpdater.buildStateFromBroadcast(intent),
    )
    AppLog.d(
        tag = "PlayerWidget",
        message = "broadcastState: station=${state.stationName} track=${state.trackTitle} playing=${state.isPlaying}",
    )
    PlayerWidgetUpdater.saveWidgetState(context, state)
    PlayerWidgetUpdater.updateWidgets(context, state, style)
}
