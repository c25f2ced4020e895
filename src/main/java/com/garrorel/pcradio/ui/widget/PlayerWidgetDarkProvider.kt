/*
 * Drives the dark-styled player widget. On update or resize it redraws from stored state first, so
 * the widget shows something while a broadcast requests live player state. Player UI broadcasts
 * that name this package are drawn through the updater's broadcast path. Every drawing call
 * receives a goAsync pending result.
 */
package com.garrorel.pcradio.ui.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.garrorel.pcradio.util.AppLog

class PlayerWidgetDarkProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        AppLog.d("PlayerWidgetDark", "onUpdate: ids=${appWidgetIds.joinToString()}")
        val pendingResult = goAsync()
        PlayerWidgetUpdater.updateDarkFromStorage(context, pendingResult)
        requestPlayerState(context)
    }

    override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle
    ) {
        AppLog.d("PlayerWidgetDark", "onAppWidgetOptionsChanged: id=$appWidgetId options=$newOptions")
        val pendingResult = goAsync()
        PlayerWidgetUpdater.updateDarkFromStorage(context, pendingResult)
        requestPlayerState(context)
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        AppLog.d("PlayerWidgetDark", "onReceive: action=${intent.action}")
        // The package comparison means only intents explicitly addressed to this app trigger a
        // redraw; an implicit broadcast has a null package and fails the check.
        if (intent.action == "com.garrorel.pcradio.ACTION_UPDATE_PLAYER_UI" && intent.`package` == context.packageName) {
            val pendingResult = goAsync()
            PlayerWidgetUpdater.updateDarkFromBroadcast(context, intent, pendingResult)
        }
    }

    /**
     * The request is limited to this app's package, so only receivers inside the app can get it.
     */
    fun requestPlayerState(context: Context) {
        AppLog.d("PlayerWidgetDark", "requestPlayerState")
        context.sendBroadcast(
            Intent("com.garrorel.pcradio.ACTION_REQUEST_WIDGET_UPDATE").apply {
                `package` = context.packageName
            }
        )
    }

    companion object
}
