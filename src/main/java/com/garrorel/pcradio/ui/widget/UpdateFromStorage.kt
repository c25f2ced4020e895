/*
 * Rebuilds the widget from persisted data: reads the playback snapshot and the stored widget
 * state, merges them, prepares the result, optionally resets its playback, logs it, then saves it
 * and renders it with the given style.
 */
package com.garrorel.pcradio.ui.widget

import android.content.Context

import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.domain.player.GetPlayerPlaybackSnapshotUseCase
import com.garrorel.pcradio.domain.widget.GetPlayerWidgetStateUseCase
import com.garrorel.pcradio.domain.widget.ResolvePlayerWidgetStateUseCase
import com.garrorel.pcradio.util.AppLog

internal suspend fun updateFromStorage(context: Context, preserveStoredPlayingState: Boolean, style: PlayerWidgetStyle) {
    // The cast throws ClassCastException if the application object is not a PCRadioApp.
    val app = context.applicationContext as PCRadioApp
    val snapshot = GetPlayerPlaybackSnapshotUseCase(app.playerPlaybackStateRepository).invoke()
    val storedState = GetPlayerWidgetStateUseCase(app.playerWidgetStateRepository).invoke()
    val resolvedState = ResolvePlayerWidgetStateUseCase().invoke(
        snapshot,
        storedState,
        null
    )
    val preparedState = PlayerWidgetUpdater.prepareStateForUpdate(context, resolvedState)
    // Runs on the prepared state, so the preserve flag takes effect after the preparation step
    // above.
    val state = PlayerWidgetUpdater.resetPlaybackForColdStorageRender(
        preparedState,
        preserveStoredPlayingState
    )
    AppLog.d(
        "PlayerWidget",
        "resolvedState: station=${state.stationName} track=${state.trackTitle} playing=${state.isPlaying}"
    )
    PlayerWidgetUpdater.saveWidgetState(context, state)
    PlayerWidgetUpdater.updateWidgets(context, state, style)
}
