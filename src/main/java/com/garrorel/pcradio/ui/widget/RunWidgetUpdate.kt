package com.garrorel.pcradio.ui.widget

import android.content.BroadcastReceiver

import com.garrorel.pcradio.util.AppLog

// Runs the update, logs any failure and always finishes the broadcast's pending result.
internal suspend inline fun runWidgetUpdate(
    crossinline block: suspend () -> Unit,
    pendingResult: BroadcastReceiver.PendingResult?,
) {
    // Any Throwable from block is logged and not rethrown, so callers never see it.
    try {
        block()
    } catch (error: Throwable) {
        AppLog.e(
            tag = "PlayerWidget",
            message = "Widget update failed",
            throwable = error,
        )
    } finally {
        PlayerWidgetUpdater.finishPendingResultSafely(pendingResult)
    }
}
