/*
 * Renders one StationCard in a bare activity, with its callbacks wired to real player and
 * favourites view models from PlayerTestModels. It taps the card and then its heart through
 * semantics actions, and checks each time that the view models' state changed. The favourite is
 * kept on the server, so the test removes it again and waits for the removal. idle runs queued
 * main-looper work, and await polls a condition for up to ten seconds.
 */
package com.garrorel.pcradio.ui.components

import android.os.Looper
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.data.player.toPlaybackStation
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
class StationCardTest {
    private val app = RuntimeEnvironment.getApplication() as PCRadioApp
    /**
     * The first station of page 2 at page size 5 is read once for each test instance.
     */
    private val station = runBlocking { app.stationRepository.getStationsUniversalByIds(page = 2, pageSize = 5).stations.first() }

    private val models = PlayerTestModels(app)
    private val favorites = models.favorites
    private val player = models.player

    @Test
    fun tappingTheCardPlaysTheStationAndTheHeartAddsItToFavourites() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            MaterialTheme {
                StationCard(
                    station = StationUi(station.id, station.name, station.logo_file_name_url, station.name, station.stream_url_1),
                    onClick = { station.toPlaybackStation()?.let(player::playStation) },
                    onAddToFavorite = { favorites.addToFavorites(station.id, 0, app.api, station) },
                    isFavorite = false,
                    onRemoveFromFavorite = {},
                )
            }
        }
        idle()
        val root = (activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup).getChildAt(0) as ViewRootForTest
        // Merged nodes are read, so the card's texts and its click action sit on one node, and the
        // first node listing the station name is the card itself.
        fun nodes() = root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
        // Invokes the node's click action directly instead of dispatching touches, then idles so
        // the resulting state change lands before the next check.
        fun SemanticsNode.click() { config[SemanticsActions.OnClick].action!!.invoke(); idle() }

        nodes().first { station.name in it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }.click()
        assertEquals(station.id, player.currentStation.value?.id)

        nodes().first { it.config.getOrNull(SemanticsProperties.TestTag) == "station_card_favorite_action" }.click()
        // Adding the favourite completes asynchronously, so the test polls the favourite ids
        // instead of checking them once.
        await { station.id in favorites.favoriteIds.value }

        // The stand-in server keeps favourites for the whole run; later tests start without this one.
        favorites.removeFromFavoritesEverywhere(station.id, app.api)
        await { station.id !in favorites.favoriteIds.value }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Idles the main looper and sleeps 10 ms per round until the condition holds or 10,000 ms
     * pass. The final assert evaluates the condition again, so a timeout fails the test.
     */
    private fun await(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(10)
        }
        assertTrue(condition())
    }
}
