/*
 * Handles the broadcast sent after a station shortcut is pinned. It logs the station id and intent
 * action, then shows a short toast saying the shortcut was added.
 */
package com.garrorel.pcradio.shortcut

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.garrorel.pcradio.R
import com.garrorel.pcradio.util.AppLog

class StationShortcutPinnedReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // A missing extra yields 0, which is only logged and changes nothing.
        val stationId = intent.getIntExtra("EXTRA_STATION_ID", 0)
        AppLog.d(
            "StationShortcut",
            "Pinned shortcut callback received: stationId=$stationId action=${intent.action}",
        )

        Toast.makeText(context, R.string.station_shortcut_added, Toast.LENGTH_SHORT).show()
    }

    companion object
}
