/*
 * Robolectric tests of the bottom player, run both through the whole app and by drawing the mini
 * player on its own. App-level tests get the player view model from ScreenDriver's activity and
 * start a station. They then stand in for the playback service in two ways: reportPlaying
 * broadcasts the state the service would report, and startedActions reads which service intents
 * the UI sent. showMiniPlayer composes MiniPlayer alone in a plain activity, which lets button
 * callbacks and press bounds be checked without the app shell. The station field is loaded once
 * per test instance and is shared by every helper.
 */
package com.garrorel.pcradio.ui.components

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.TextLayoutResult
import androidx.lifecycle.ViewModelProvider
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.ScreenDriver
import com.garrorel.pcradio.data.player.toPlaybackStation
import com.garrorel.pcradio.player.RadioPlayerService.Companion.ACTION_PAUSE
import com.garrorel.pcradio.player.RadioPlayerService.Companion.ACTION_TOGGLE_PLAY
import com.garrorel.pcradio.player.RadioPlayerService.Companion.ACTION_UPDATE_PLAYER_UI
import com.garrorel.pcradio.player.RadioPlayerService.Companion.EXTRA_IS_PLAYING
import com.garrorel.pcradio.player.RadioPlayerService.Companion.EXTRA_STATION_ID
import com.garrorel.pcradio.player.RadioPlayerService.Companion.EXTRA_TRACK_TITLE
import com.garrorel.pcradio.player.RadioPlayerViewModel
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.garrorel.pcradio.domain.share.BuildStationShareLinkUseCase
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class BottomPlayerBarTest {
    private val app = RuntimeEnvironment.getApplication() as PCRadioApp
    /**
     * JUnit makes a new instance for each test, so this blocking fetch runs before every test;
     * first() throws if page 3 comes back empty.
     */
    private val station = runBlocking { app.stationRepository.getStationsUniversalByIds(page = 3, pageSize = 5).stations.first() }

    @Test
    fun theMiniPlayerShowsThePlayingStationTogglesItOpensItsMenuAndCollapsesToTheMicroPlayer() {
        val driver = ScreenDriver.launch()
        val player = ViewModelProvider(driver.activity)[RadioPlayerViewModel::class.java]
        // toPlaybackStation() is forced with !!, so a station it cannot convert fails the test
        // here.
        player.playStation(station.toPlaybackStation()!!)
        // Without this broadcast the bar would not show the playing state, and the track title
        // awaited two lines below would never arrive.
        reportPlaying(true)
        driver.await(text = station.name)
        driver.await(text = "Artist - Title")

        driver.click(description = "Pause")
        // startedActions drains the shadow queue of started services, so the later check at the
        // micro player sees only intents sent after this point.
        assertTrue(ACTION_PAUSE in startedActions())
        // Marks the stream as paused so the bar's state matches the Pause tap before the menu
        // opens.
        reportPlaying(false)

        // The menu button opens the overflow sheet, whose heart adds the station to favourites.
        driver.click(description = "More")
        driver.click(description = "Add to favorites")
        driver.await(description = "Remove from favorites")
        // Takes the favourite off again, passing the app's api, so the station is not left
        // favourited for later tests that share the app.
        PlayerTestModels(app).favorites.removeFromFavoritesEverywhere(station.id, app.api)
        // The back press dismisses the overflow sheet; the settle lets it close before the swipe,
        // which would otherwise land on the sheet.
        driver.activity.onBackPressedDispatcher.onBackPressed()
        driver.settle(500)

        // Swiping the mini player down collapses it; the micro player still toggles playback.
        swipeDown(driver, driver.await(tag = "bottom_player_bar_surface").boundsInWindow.center)
        driver.await(tag = "micro_player_surface")
        driver.click(description = "Play")
        assertTrue(ACTION_TOGGLE_PLAY in startedActions())
        player.dismissStationLoading()
        driver.close()
    }

    @Test
    fun theMenusShareOffersTheStationsLinkThroughTheChooser() {
        val driver = ScreenDriver.launch(route = "search_stations?query=Fjord")
        driver.click(text = "Fjord Sound")
        val player = ViewModelProvider(driver.activity)[RadioPlayerViewModel::class.java]
        driver.awaitThat { player.currentStation.value?.name == "Fjord Sound" }
        // Tapping a search result can leave the full player open. Closing it brings back the
        // bottom bar that the next tap has to reach.
        player.closeFullPlayer()
        driver.settle(500)
        // A tap on the bottom player opens its menu.
        driver.click(text = "Fjord Sound")
        driver.click(text = "Share station")
        // The share action starts a chooser wrapping the real send intent, so the send intent is
        // read from the chooser's EXTRA_INTENT.
        val chooser = shadowOf(driver.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, shared.action)
        // The expected text comes from the same use case with the current id and package name, so
        // this checks the wiring rather than the link format.
        assertEquals(
            BuildStationShareLinkUseCase().build(player.currentStation.value!!.id, app.packageName),
            shared.getStringExtra(Intent.EXTRA_TEXT),
        )
        player.dismissStationLoading()
        driver.close()
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    fun theStartScreensMiniPlayerShowsTheWholeLiveMark() {
        val driver = ScreenDriver.launch()
        // The content frame's first child is the ComposeView, and its first child is the compose
        // root that exposes semantics.
        val compose = (driver.activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup).getChildAt(0) as ViewRootForTest
        // The lookup runs again on each call and walks unmerged nodes, so it finds the Text node
        // itself and not a merged parent.
        val live = { compose.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false).find { it.config.getOrNull(SemanticsProperties.Text)?.firstOrNull()?.text == "LIVE" } }
        driver.awaitThat { live() != null }
        // The word's line fits its chip in the player's row, so none of it is cut off.
        val layout = mutableListOf<TextLayoutResult>().also { live()!!.config[SemanticsActions.GetTextLayoutResult].action!!(it) }.single()
        // didOverflowHeight is true when the laid-out lines are taller than the height the chip
        // allows, for example when part of the word is clipped.
        assertFalse("LIVE is ${layout.multiParagraph.height} px high in ${layout.size}", layout.didOverflowHeight)
        driver.close()
    }

    @Test
    fun theMiniPlayersHeightOnACompactDeviceCountsNoSleepTimerBadge() {
        // Both calls use the MINI state at 360 by 640 with a font scale of 1.3 and differ only in
        // the compact flag, so the flag must not change the height.
        assertEquals(
            resolvePlayerContainerHeight(PlayerUiState.MINI, 360, 640, fontScale = 1.3f),
            resolvePlayerContainerHeight(PlayerUiState.MINI, 360, 640, fontScale = 1.3f, isCompactDevice = true),
        )
    }

    @Test
    fun theMiniPlayersPreviousAndNextButtonsSwitchStations() {
        val switched = mutableListOf<String>()
        // Each callback appends its name, so the list records both which buttons fired and in what
        // order.
        val (_, root) = showMiniPlayer(
            showPrevious = true, showNext = true,
            onPlayPrevious = { switched += "previous" }, onPlayNext = { switched += "next" },
        )
        for (description in listOf("Previous station", "Next station")) {
            val button = root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
                .single { description in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }
            // The click semantics action is invoked directly, with no touch events, so only the
            // callback wiring is tested.
            button.config[SemanticsActions.OnClick].action!!()
        }
        assertEquals(listOf("previous", "next"), switched)
    }

    @Test
    fun theMiniPlayersPlayButtonShrinksWhilePressed() {
        // showMiniPlayer passes isPlaying = true, which is why the toggle button is found by its
        // "Pause" label.
        val (activity, root) = showMiniPlayer()
        val looper = shadowOf(Looper.getMainLooper())
        val playBounds = {
            root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
                .single { "Pause" in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }.boundsInWindow
        }
        val released = playBounds()
        val down = SystemClock.uptimeMillis()
        // Only ACTION_DOWN is sent and never an UP, so the button stays pressed while time is
        // advanced.
        val press = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, released.center.x, released.center.y, 0)
        activity.window.decorView.dispatchTouchEvent(press)
        // The press animation runs 120 ms; a press still held after 420 ms is let go.
        repeat(12) { looper.idleFor(Duration.ofMillis(16)) }
        val pressed = playBounds()
        // The button must shrink below 97% of its resting width; for example, 48 px at rest must
        // be under 46.56 px while pressed.
        assertTrue("$pressed while pressed, $released released", pressed.width < released.width * 0.97f)
    }

    /** Draws MiniPlayer alone, as the bottom player would, for the station under test. */
    private fun showMiniPlayer(
        showPrevious: Boolean = false,
        showNext: Boolean = false,
        onPlayPrevious: (() -> Unit)? = null,
        onPlayNext: (() -> Unit)? = null,
    ): Pair<ComponentActivity, ViewRootForTest> {
        // setup() takes the activity through create, start and resume, so setContent composes
        // right away.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            MaterialTheme {
                MiniPlayer(
                    stationLogoUrl = "", trackTitle = "", stationName = station.name, isLive = true, isPlaying = true,
                    showPrevious = showPrevious, showNext = showNext, isHighlighted = false,
                    onOpenPlayer = {}, onRequestMenu = {}, onTogglePlayPause = {},
                    onPlayPrevious = onPlayPrevious, onPlayNext = onPlayNext,
                    onCollapseToMicro = {}, backgroundBrush = SolidColor(Color.Gray),
                )
            }
        }
        // Idling the main looper runs composition and layout, which must happen before any
        // semantics or bounds are read.
        shadowOf(Looper.getMainLooper()).idle()
        return activity to (activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup).getChildAt(0) as ViewRootForTest
    }

    /** The service reports the station playing or paused, as it does once the stream starts or stops. */
    private fun reportPlaying(isPlaying: Boolean) {
        // setPackage limits the broadcast to this app's receivers. The extras carry the same
        // station id, title and play flag that the service sends.
        app.sendBroadcast(
            Intent(ACTION_UPDATE_PLAYER_UI).setPackage(app.packageName)
                .putExtra(EXTRA_STATION_ID, station.id)
                .putExtra(EXTRA_TRACK_TITLE, "Artist - Title")
                .putExtra(EXTRA_IS_PLAYING, isPlaying)
        )
    }

    /**
     * generateSequence stops at the first null. Each nextStartedService call removes an intent, so
     * a second call returns only what was started since the first.
     */
    private fun startedActions() = generateSequence { shadowOf(app).nextStartedService }.map { it.action }.toList()

    private fun swipeDown(driver: ScreenDriver, start: androidx.compose.ui.geometry.Offset) {
        val view = driver.activity.window.decorView
        val downTime = SystemClock.uptimeMillis()
        fun send(action: Int, step: Int) {
            // Each step moves 16 ms later and 30 px lower. The ten moves carry the pointer 300 px
            // down over 160 ms.
            val event = MotionEvent.obtain(downTime, downTime + step * 16L, action, start.x, start.y + step * 30f, 0)
            view.dispatchTouchEvent(event)
            event.recycle()
            driver.settle(20)
        }
        send(MotionEvent.ACTION_DOWN, 0)
        for (step in 1..10) send(MotionEvent.ACTION_MOVE, step)
        // The UP is sent at the last move's position, so the gesture ends where the drag stopped.
        send(MotionEvent.ACTION_UP, 10)
        // The longer settle lets the collapse animation finish before the micro player is awaited.
        driver.settle(500)
    }
}
