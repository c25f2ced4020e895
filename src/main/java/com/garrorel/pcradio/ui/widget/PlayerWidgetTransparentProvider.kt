/*
 * This provider follows the same flow as PlayerWidgetProvider, but every redraw goes through the
 * transparent variants of PlayerWidgetUpdater. The host callbacks and the player broadcast each
 * pass a goAsync PendingResult to the updater, so drawing can finish after the callback returns.
 * Every storage redraw is paired with a state request that is delivered only within this app's
 * package.
 */
package com.garrorel.pcradio.ui.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.garrorel.pcradio.util.AppLog

/**Provides the transparent playback widget for the player.
 *
 * Drawing is delegated to [PlayerWidgetUpdater]: the widget is redrawn from stored state on
 * update or option changes, and from the player's broadcast while it runs. After a redraw from
 * storage the widget asks the player to send its current state.*/
class PlayerWidgetTransparentProvider : AppWidgetProvider() {

    override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle
    ) {
        AppLog.d(TAG, "onAppWidgetOptionsChanged: id=$appWidgetId options=$newOptions")
        val pendingResult = goAsync()
        PlayerWidgetUpdater.updateTransparentFromStorage(context, pendingResult)
        requestPlayerState(context)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // This call dispatches standard widget actions to the overrides, so they still run even
        // though the action check below returns early for them.
        super.onReceive(context, intent)
        AppLog.d(TAG, "onReceive: action=${intent.action}")

        // Only accept UI updates sent by this app
        if (intent.action != ACTION_UPDATE_PLAYER_UI ||
            intent.`package` != context.packageName) {
            return
        }

        val pendingResult = goAsync()
        PlayerWidgetUpdater.updateTransparentFromBroadcast(context, intent, pendingResult)
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        AppLog.d(TAG, "onUpdate: ids=${appWidgetIds.joinToString()}")
        val pendingResult = goAsync()
        PlayerWidgetUpdater.updateTransparentFromStorage(context, pendingResult)
        // Ordered after the redraw, so state from a newer broadcast overwrites the stored one.
        requestPlayerState(context)
    }

    fun requestPlayerState(context: Context) {
        AppLog.d(TAG, "requestPlayerState")
        val intent = Intent(ACTION_REQUEST_WIDGET_UPDATE).apply {
            `package` = context.packageName
        }
        context.sendBroadcast(intent)
    }

    companion object {
        private const val TAG = "PlayerWidgetTransparent"
        private const val ACTION_UPDATE_PLAYER_UI = "com.garrorel.pcradio.ACTION_UPDATE_PLAYER_UI"
        private const val ACTION_REQUEST_WIDGET_UPDATE = "com.garrorel.pcradio.ACTION_REQUEST_WIDGET_UPDATE"
    }
}
