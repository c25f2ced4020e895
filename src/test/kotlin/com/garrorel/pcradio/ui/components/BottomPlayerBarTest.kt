package com.garrorel.pcradio.ui.components

import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.data.player.toPlaybackStation
import com.garrorel.pcradio.player.RadioPlayerService.Companion.ACTION_PAUSE
import com.garrorel.pcradio.player.RadioPlayerService.Companion.ACTION_PLAY
import com.garrorel.pcradio.player.RadioPlayerService.Companion.ACTION_UPDATE_PLAYER_UI
import com.garrorel.pcradio.player.RadioPlayerService.Companion.EXTRA_IS_PLAYING
import com.garrorel.pcradio.player.RadioPlayerService.Companion.EXTRA_STATION_ID
import com.garrorel.pcradio.player.RadioPlayerService.Companion.EXTRA_TRACK_TITLE
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BottomPlayerBarTest {
    private val app = RuntimeEnvironment.getApplication() as PCRadioApp
    private val station = runBlocking { app.stationRepository.getStationsUniversalByIds(page = 3, pageSize = 5).stations.first() }

    private val models = PlayerTestModels(app)
    private val favorites = models.favorites
    private val player = models.player

    @Test
    fun theBarShowsThePlayingStationPausesItAndAddsItToFavourites() {
        player.playStation(station.toPlaybackStation()!!)
        assertEquals(ACTION_PLAY, shadowOf(app).nextStartedService.action)
        // The service reports the station playing, as it does once the stream starts.
        app.sendBroadcast(
            Intent(ACTION_UPDATE_PLAYER_UI).setPackage(app.packageName)
                .putExtra(EXTRA_STATION_ID, station.id)
                .putExtra(EXTRA_TRACK_TITLE, "Artist - Title")
                .putExtra(EXTRA_IS_PLAYING, true)
        )
        idle()

        val uiState = mutableStateOf(PlayerUiState.MINI)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            MaterialTheme {
                BottomPlayerBar(
                    radioPlayerViewModel = player,
                    favoriteStationsViewModel = favorites,
                    api = app.api,
                    playerUiState = uiState.value,
                    onPlayerUiStateChange = { uiState.value = it },
                    backgroundBrush = SolidColor(Color.DarkGray),
                )
            }
        }
        idle()
        val root = (activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup).getChildAt(0) as ViewRootForTest
        fun nodes() = root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
        fun described(text: String) = nodes().first { text in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }
        fun SemanticsNode.click() { config[SemanticsActions.OnClick].action!!.invoke(); idle() }

        assertTrue(nodes().any { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == station.name } })

        described("Pause").click()
        assertEquals(ACTION_PAUSE, shadowOf(app).nextStartedService.action)

        described("Add to favorites").click()
        await { station.id in favorites.favoriteIds.value }
        described("Remove from favorites")

        // The stand-in server keeps favourites for the whole run; later tests start without this one.
        favorites.removeFromFavoritesEverywhere(station.id, app.api)
        await { station.id !in favorites.favoriteIds.value }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun await(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(10)
        }
        assertTrue(condition())
    }
}
