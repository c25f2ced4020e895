/*
 * Builds widget state from a station's player state, its current track title and the play flag. It
 * then prepares that state, saves it and redraws the widgets in the given style, the same way as
 * the broadcast path but without logging.
 */
package com.garrorel.pcradio.ui.widget

import android.content.Context

import com.garrorel.pcradio.player.StationPlayerState

internal suspend fun updateFromStationTask(
    context: Context,
    station: StationPlayerState,
    isPlaying: Boolean,
    style: PlayerWidgetStyle,
) {
    val state = PlayerWidgetUpdater.prepareStateForUpdate(
        context,
        PlayerWidgetUpdater.buildPlayerWidgetStateUseCase(
            station,
            station.currentTrackTitle,
            isPlaying,
        ),
    )
    PlayerWidgetUpdater.saveWidgetState(context, state)
    PlayerWidgetUpdater.updateWidgets(context, state, style)
}
