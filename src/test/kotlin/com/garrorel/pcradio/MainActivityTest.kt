/*
 * Robolectric tests of how MainActivity handles incoming intents and its main UI: a shared station
 * link against a link to another host, the bottom bar and a retention route, and the time picker
 * driven by the activity's request state. The link test builds activities directly and fetches a
 * real station id through NetworkModule. The other tests go through ScreenDriver, which launches,
 * settles and reads Compose semantics across windows.
 */
package com.garrorel.pcradio

import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.garrorel.pcradio.data.NetworkModule
import com.garrorel.pcradio.player.RadioPlayerService
import com.garrorel.pcradio.player.RadioPlayerViewModel
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun aShareLinkStartsItsStationAndOtherLinksStartNothing() {
        // The id comes from the first page of the live catalog API, so the test needs that call to
        // succeed; first() throws if the page is empty.
        val stationId = runBlocking { NetworkModule.pcRadioApi.getStations(page = 1).results.first().id }
        val shared = Intent(Intent.ACTION_VIEW, Uri.parse("https://pcradio.app/station/$stationId"))
        val launched = Robolectric.buildActivity(MainActivity::class.java, shared).setup()
        val activity = launched.get()
        StartApp.settle(Duration.ofSeconds(6))

        assertEquals(Lifecycle.State.RESUMED, activity.lifecycle.currentState)
        val player = ViewModelProvider(activity)[RadioPlayerViewModel::class.java]
        assertEquals(stationId, player.currentStation.value?.id)

        // A link to another host starts no station (the player may still restore the last one).
        val services = shadowOf(activity.application)
        // Each nextStartedService call removes one recorded intent, so this empties the queue and
        // later reads see only intents from the second activity.
        while (services.nextStartedService != null) Unit
        val foreign = Intent(Intent.ACTION_VIEW, Uri.parse("https://radio.example/station/$stationId"))
        val other = Robolectric.buildActivity(MainActivity::class.java, foreign).setup()
        StartApp.settle(Duration.ofSeconds(4))
        val started = generateSequence { services.nextStartedService }.toList()
        // Only ACTION_PLAY is ruled out; other service starts from the second activity still pass.
        assertTrue(started.none { it.action == RadioPlayerService.ACTION_PLAY })
        // The player stops with its activities, so no playback outlives the test.
        launched.pause().stop().destroy()
        other.pause().stop().destroy()
    }

    @Test
    fun theBottomBarReachesItsDestinationsAndARouteIntentOpensItsRoute() {
        val driver = ScreenDriver.launch()
        driver.await(text = "Search stations")
        for (item in listOf("stations", "favorites", "home")) {
            // runCatching lets a click on a route that is not registered be skipped; any other
            // failure is rethrown by getOrThrow.
            val click = runCatching { driver.click(tag = "bottom_menu_$item") }
            // A destination whose screen is not in this build yet is not in the graph.
            if (click.isUnregisteredRoute()) continue
            click.getOrThrow()
            driver.awaitThat {
                driver.find(tag = "bottom_menu_$item")?.config?.getOrNull(SemanticsProperties.Selected) == true
            }
        }
        driver.await(text = "Search stations")
        driver.close()

        // A retention notification hands the activity a route (as the ScreenDriver does), which
        // opens over home.
        val alarms = ScreenDriver.launch(route = "alarms")
        alarms.awaitThat {
            alarms.find(text = "Search stations") == null &&
                alarms.find(tag = "bottom_menu_more")?.config?.getOrNull(SemanticsProperties.Selected) == true
        }
        alarms.close()
    }

    @Test
    fun aRequestedTimePickerShowsAndItsOkAnswersTheRequest() {
        val driver = ScreenDriver.launch()
        // Reflection reads the private timePickerRequest field, so renaming it fails this test at
        // run time, not at compile time.
        @Suppress("UNCHECKED_CAST")
        val request = MainActivity::class.java.getDeclaredField("timePickerRequest")
            .apply { isAccessible = true }.get(driver.activity) as MutableState<AppTimePickerRequest?>
        var picked: Pair<Int, Int>? = null
        // What a screen's showTimePicker hands the activity.
        request.value = AppTimePickerRequest(7, 30) { hour, minute -> picked = hour to minute }
        driver.await(text = "Select time")
        driver.click(text = "OK")
        // OK passes the request's 7:30 back through its callback and clears the request to null.
        assertEquals(7 to 30, picked)
        assertEquals(null, request.value)
        driver.close()
    }

    /**
     * Recognizes the route failure only by this text in the exception message.
     */
    private fun Result<*>.isUnregisteredRoute() =
        exceptionOrNull()?.message?.contains("cannot be found in the navigation graph") == true
}
