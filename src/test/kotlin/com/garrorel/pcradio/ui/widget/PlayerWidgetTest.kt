package com.garrorel.pcradio.ui.widget

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import coil.Coil
import coil3.ImageLoader
import coil3.SingletonImageLoader
import coil3.decode.BitmapFactoryDecoder
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ScreenDriver
import com.garrorel.pcradio.data.network.TestCatalogServer
import com.garrorel.pcradio.data.player.toPlaybackStation
import com.garrorel.pcradio.player.RadioPlayerService
import com.garrorel.pcradio.player.RadioPlayerViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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

    /** The network reports internet, as the widgets' artwork lookup asks, and widget images decode. */
    private fun connectAndDecodeImages() {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setNetworkCapabilities(
            connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also {
                shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            },
        )
        // Robolectric's legacy graphics decode through BitmapFactory only, not ImageDecoder.
        SingletonImageLoader.setUnsafe(ImageLoader.Builder(app).components { add(BitmapFactoryDecoder.Factory()) }.build())
    }

    @Test
    fun thePlayersBroadcastShowsTheStationTitleAndLogoAndThePlayButtonReachesTheService() {
        connectAndDecodeImages()
        val widgetId = widgets.createWidget(PlayerWidgetProvider::class.java, R.layout.pcradio_widget_layout)
        val view = widgets.getViewFor(widgetId)
        // The first draw comes from storage; the player's broadcast follows it.
        awaitText(view, R.id.widget_station_name) { it.isNotEmpty() }

        val playerState = Intent(RadioPlayerService.ACTION_UPDATE_PLAYER_UI)
            .setPackage(app.packageName)
            .putExtra(RadioPlayerService.EXTRA_STATION_ID, 3)
            .putExtra(RadioPlayerService.EXTRA_STATION_NAME, "Coral Sound")
            .putExtra(RadioPlayerService.EXTRA_STATION_URL, "http://127.0.0.1/stream/3")
            .putExtra(RadioPlayerService.EXTRA_STATION_LOGO, "${TestCatalogServer.server.baseUrl()}media/stations/logos/3.png")
            .putExtra(RadioPlayerService.EXTRA_TRACK_TITLE, "Morning Show")
            .putExtra(RadioPlayerService.EXTRA_IS_PLAYING, true)
        app.sendBroadcast(playerState)
        assertEquals("Coral Sound", awaitText(view, R.id.widget_station_name) { it == "Coral Sound" })
        assertEquals("Morning Show", awaitText(view, R.id.widget_track_title) { it == "Morning Show" })
        // The logo the stand-in serves replaces the placeholder icon (a vector drawable).
        // Robolectric's widget host takes full updates only, so the player's next report draws the
        // downloaded logo.
        val logo = view.findViewById<ImageView>(R.id.widget_station_logo)!!
        repeat(40) {
            if (logo.drawable is BitmapDrawable) return@repeat
            app.sendBroadcast(playerState)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        assertTrue(logo.drawable is BitmapDrawable)

        view.findViewById<View>(R.id.widget_action_play_pause)!!.performClick()
        val started = shadowOf(app).nextStartedService
        assertEquals(RadioPlayerService::class.java.name, started.component?.className)
        assertEquals(RadioPlayerService.ACTION_TOGGLE_PLAY, started.action)
    }

    @Test
    fun aLongRunOfNewImagesLetsTheOldestCachedWidgetBitmapsGo() {
        connectAndDecodeImages()
        widgets.createWidget(PlayerWidgetProvider::class.java, R.layout.pcradio_widget_layout)
        fun cache(name: String) = PlayerWidgetUpdater::class.java.getDeclaredField(name)
            .apply { isAccessible = true }.get(PlayerWidgetUpdater) as Map<*, *>
        val logos = (1..12).map { "${TestCatalogServer.server.baseUrl()}media/stations/logos/$it.png" }
        logos.forEachIndexed { index, logo ->
            app.sendBroadcast(
                Intent(RadioPlayerService.ACTION_UPDATE_PLAYER_UI).setPackage(app.packageName)
                    .putExtra(RadioPlayerService.EXTRA_STATION_ID, index + 1)
                    .putExtra(RadioPlayerService.EXTRA_STATION_NAME, "Station ${index + 1}")
                    .putExtra(RadioPlayerService.EXTRA_STATION_LOGO, logo)
                    .putExtra(RadioPlayerService.EXTRA_IS_PLAYING, true),
            )
            repeat(200) {
                shadowOf(Looper.getMainLooper()).idle()
                if (cache("logoBitmapByUrl").containsKey(logo) && cache("blurredBackgroundByLogoUrl").containsKey(logo)) return@forEachIndexed
                Thread.sleep(25)
            }
        }
        // Each image was cached when it came; the first ones have since been let go.
        assertTrue(cache("logoBitmapByUrl").containsKey(logos.last()) && cache("blurredBackgroundByLogoUrl").containsKey(logos.last()))
        assertFalse(cache("logoBitmapByUrl").containsKey(logos.first()) || cache("blurredBackgroundByLogoUrl").containsKey(logos.first()))
    }

    @Test
    fun aTrackOfTheStandInsDataSetShowsItsArtInTheBottomPlayerAndOnTheWidgetOthersKeepTheLogo() {
        connectAndDecodeImages()
        val view = widgets.getViewFor(widgets.createWidget(PlayerWidgetProvider::class.java, R.layout.pcradio_widget_layout))
        val driver = ScreenDriver.launch()
        // A station started opens the full player through the root screen (its bottom bar shows once the splash is gone).
        driver.await(tag = "bottom_menu_more", timeoutMillis = 20_000)
        val player = ViewModelProvider(driver.activity)[RadioPlayerViewModel::class.java]
        val station = runBlocking { (app as PCRadioApp).stationRepository.getStationsUniversalByIds(page = 3, pageSize = 5).stations.first() }
        player.playStation(station.toPlaybackStation()!!)
        driver.awaitThat { player.currentStation.value?.id == station.id }
        driver.click(description = "Close player")
        // The micro player draws the bottom player's image.
        driver.drag(tag = "bottom_player_bar_surface", dy = 300f)
        driver.await(tag = "micro_player_surface")
        val logo = view.findViewById<ImageView>(R.id.widget_station_logo)!!
        val artwork = "${TestCatalogServer.server.baseUrl()}media/artwork/"
        fun loaded(prefix: String) = SingletonImageLoader.get(app).memoryCache!!.keys.any { it.key.startsWith(prefix) } &&
            Coil.imageLoader(app).memoryCache!!.keys.any { it.key.startsWith(prefix) }
        // The service's report, sent until both have drawn an image from [prefix]: Robolectric's
        // widget host takes full updates only, so the report after a download draws it.
        fun play(track: String, prefix: String) = driver.awaitThat(20_000) {
            app.sendBroadcast(
                Intent(RadioPlayerService.ACTION_UPDATE_PLAYER_UI).setPackage(app.packageName)
                    .putExtra(RadioPlayerService.EXTRA_STATION_ID, station.id)
                    .putExtra(RadioPlayerService.EXTRA_STATION_NAME, station.name)
                    .putExtra(RadioPlayerService.EXTRA_STATION_LOGO, player.currentStation.value!!.logoUrl)
                    .putExtra(RadioPlayerService.EXTRA_TRACK_TITLE, track)
                    .putExtra(RadioPlayerService.EXTRA_IS_PLAYING, true),
            )
            logo.drawable is BitmapDrawable && loaded(prefix)
        }

        // The stand-in has no art for this track: both keep the station logo.
        play("Nobody Known - No Such Song", player.currentStation.value!!.logoUrl)
        driver.settle(1_000)
        assertFalse(loaded(artwork))
        // A track of its data set: both show its art.
        play("Quiko Quibels - Falling Streets", artwork)
        player.dismissStationLoading()
        driver.close()
    }
}
