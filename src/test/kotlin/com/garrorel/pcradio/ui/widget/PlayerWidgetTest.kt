package com.garrorel.pcradio.ui.widget

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.garrorel.pcradio.R
import com.garrorel.pcradio.player.RadioPlayerService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class PlayerWidgetTest {
    private val app = RuntimeEnvironment.getApplication()
    private val widgets = shadowOf(AppWidgetManager.getInstance(app))

    /** Widget updates run on a background dispatcher; waits until the view's text passes [done]. */
    private fun awaitText(view: View, id: Int, done: (String) -> Boolean): String {
        val text = view.findViewById<TextView>(id)!!
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done(text.text.toString())) return text.text.toString()
            Thread.sleep(25)
        }
        return text.text.toString()
    }

    @Test
    fun thePlayersBroadcastShowsTheStationAndTitleAndThePlayButtonReachesTheService() {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setNetworkCapabilities(
            connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also {
                shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            },
        )
        val widgetId = widgets.createWidget(PlayerWidgetProvider::class.java, R.layout.pcradio_widget_layout)
        val view = widgets.getViewFor(widgetId)
        // The first draw comes from storage; the player's broadcast follows it.
        awaitText(view, R.id.widget_station_name) { it.isNotEmpty() }

        app.sendBroadcast(
            Intent(RadioPlayerService.ACTION_UPDATE_PLAYER_UI)
                .setPackage(app.packageName)
                .putExtra(RadioPlayerService.EXTRA_STATION_ID, 3)
                .putExtra(RadioPlayerService.EXTRA_STATION_NAME, "Coral Sound")
                .putExtra(RadioPlayerService.EXTRA_STATION_URL, "http://127.0.0.1/stream/3")
                .putExtra(RadioPlayerService.EXTRA_TRACK_TITLE, "Morning Show")
                .putExtra(RadioPlayerService.EXTRA_IS_PLAYING, true),
        )
        assertEquals("Coral Sound", awaitText(view, R.id.widget_station_name) { it == "Coral Sound" })
        assertEquals("Morning Show", awaitText(view, R.id.widget_track_title) { it == "Morning Show" })

        view.findViewById<View>(R.id.widget_action_play_pause)!!.performClick()
        val started = shadowOf(app).nextStartedService
        assertEquals(RadioPlayerService::class.java.name, started.component?.className)
        assertEquals(RadioPlayerService.ACTION_TOGGLE_PLAY, started.action)
    }
}
