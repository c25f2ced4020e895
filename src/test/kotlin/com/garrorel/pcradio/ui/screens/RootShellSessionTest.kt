/*
 * Robolectric tests of the root screen across launches: whether a relaunch restores the last
 * bottom-menu route or starts on home, when the battery-optimisation prompt appears, and how the
 * bottom player's menu opens the station info sheet. Each test starts screens with ScreenDriver
 * and closes them at the end. The session test relaunches only after closeAndAwaitSaved has seen
 * the backgrounded time stored, so each launch reads the state the previous close wrote.
 */
package com.garrorel.pcradio.ui.screens

import android.Manifest
import android.content.Intent
import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.garrorel.pcradio.PCRadioApp
import androidx.lifecycle.ViewModelProvider
import com.garrorel.pcradio.ScreenDriver
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.player.RadioPlayerService.Companion.ACTION_UPDATE_PLAYER_UI
import com.garrorel.pcradio.player.RadioPlayerService.Companion.EXTRA_IS_PLAYING
import com.garrorel.pcradio.player.RadioPlayerService.Companion.EXTRA_STATION_ID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RootShellSessionTest {
    private val app = RuntimeEnvironment.getApplication() as PCRadioApp

    @Test
    fun aRestartWithinTheSessionReopensTheLastRouteAndAnExpiredSessionStartsOnHome() {
        // The repository belongs to the application object, so the test and every launched screen
        // read and write the same stored session state.
        val sessions = app.sessionNavigationStateRepository
        val first = ScreenDriver.launch()
        first.click(tag = "bottom_menu_favorites")
        first.awaitThat { first.isSelected("favorites") }
        first.closeAndAwaitSaved()

        val again = ScreenDriver.launch()
        again.awaitThat { again.isSelected("favorites") }
        again.closeAndAwaitSaved()

        // Left in the background for longer than the session lasts (15 minutes). The main looper
        // keeps running while the store writes.
        val marked = CoroutineScope(Dispatchers.IO).launch {
            // The timestamp is set 16 × 60,000 = 960,000 ms before now, one minute beyond the
            // session length.
            sessions.markBackgrounded(System.currentTimeMillis() - 16 * 60_000L)
        }
        // The already closed driver serves only as a polling loop here; it waits until the write
        // job has finished so the next launch reads the backdated time.
        again.awaitThat { marked.isCompleted }
        val later = ScreenDriver.launch()
        // The search field's text shows that home has drawn before its selection is checked.
        later.await(text = "Search stations")
        assertEquals(true, later.isSelected("home"))
        later.close()
    }

    @Test
    fun playingFromTheSecondSessionOnAsksToLiftBatteryOptimisation() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Two increments are added on top of the stored session count so the prompt's session rule
        // is met.
        runBlocking { repeat(2) { app.permissionsPromptRepository.incrementAppSessionCount() } }
        val driver = ScreenDriver.launch()
        // This mimics the player service reporting station 1 as playing, which starts the prompt's
        // wait.
        driver.activity.sendBroadcast(
            Intent(ACTION_UPDATE_PLAYER_UI).setPackage(driver.activity.packageName)
                .putExtra(EXTRA_STATION_ID, 1)
                .putExtra(EXTRA_IS_PLAYING, true)
        )
        // The prompt waits 15 s of the app's clock after the request, which runs slower than the wall
        // clock on a loaded machine.
        driver.await(text = "Keep playing in the background", timeoutMillis = 60_000)
        // The loop drains every activity start recorded so far, so the next read sees only the one
        // started by the button.
        while (shadowOf(app).nextStartedActivity != null) Unit
        driver.click(text = "Open settings")
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(app).nextStartedActivity?.action)
        assertEquals(null, driver.find(text = "Keep playing in the background"))
        driver.close()
    }

    @Test
    fun theBottomPlayersStationDetailsOpenTheStationInfoSheet() {
        // The route opens search with the query already filled in, so the station is listed
        // without typing.
        val driver = ScreenDriver.launch(route = "search_stations?query=Fjord")
        driver.click(text = "Fjord Sound")
        // Scoped to the activity, so it is the same instance the screens drive.
        val player = ViewModelProvider(driver.activity)[RadioPlayerViewModel::class.java]
        driver.awaitThat { player.currentStation.value?.name == "Fjord Sound" }
        // Closing the full player leaves the bottom player showing; the pause lets that change
        // finish.
        player.closeFullPlayer()
        driver.settle(500)
        // A tap on the bottom player opens its menu.
        driver.click(text = "Fjord Sound")
        driver.click(text = "About the station")
        driver.await(tag = "station_info_sheet")
        player.dismissStationLoading()
        driver.close()
    }

    /**
     * The time is taken before closing, and the wait ends only once the stored backgroundedAtMs is
     * at least that, so a value from an earlier close does not count. A missing state reads as 0
     * and keeps waiting.
     */
    private fun ScreenDriver.closeAndAwaitSaved() {
        val closedAt = System.currentTimeMillis()
        close()
        awaitThat { runBlocking { app.sessionNavigationStateRepository.getState() }?.backgroundedAtMs ?: 0L >= closedAt }
    }

    /**
     * A missing node or a missing Selected flag both give false.
     */
    private fun ScreenDriver.isSelected(item: String) =
        find(tag = "bottom_menu_$item")?.config?.getOrNull(SemanticsProperties.Selected) == true
}
