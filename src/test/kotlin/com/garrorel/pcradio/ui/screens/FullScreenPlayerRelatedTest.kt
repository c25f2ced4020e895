/*
 * Robolectric tests that open the full player and check that a station picked from its Stations
 * sheet, on the Recent or Favorites tab, plays and makes that list the playback navigation
 * context. Both tests start from openFullPlayerOnFjordSound, which plays a search result and
 * returns the screen driver together with the activity's RadioPlayerViewModel. The shared
 * application object gives direct access to the repositories, so the tests can seed favourites and
 * read the navigation context. Each test ends by calling dismissStationLoading and then closing
 * the driver.
 */
package com.garrorel.pcradio.ui.screens

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.garrorel.pcradio.domain.review.RecordInAppReviewFavoriteActionUseCase
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModelFactory
import kotlinx.coroutines.runBlocking
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.ScreenDriver
import com.garrorel.pcradio.domain.player.StationNavigationSource
import com.garrorel.pcradio.player.RadioPlayerViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FullScreenPlayerRelatedTest {
    /**
     * The Robolectric application is cast to PCRadioApp, and the cast fails if the test setup runs
     * with another Application class.
     */
    private val application = RuntimeEnvironment.getApplication() as PCRadioApp

    /** Plays Fjord Sound from the search list and shows the full player over it. */
    private fun openFullPlayerOnFjordSound(): Pair<ScreenDriver, RadioPlayerViewModel> {
        val app = ScreenDriver.launch(route = "search_stations?query=Fjord")
        app.click(text = "Fjord Sound")
        val player = ViewModelProvider(app.activity)[RadioPlayerViewModel::class.java]
        app.awaitThat { player.currentStation.value?.name == "Fjord Sound" }
        // Playing a station may already open the full player. Only when it has not does the helper
        // tap the bottom bar's station name and then "All actions", so both paths end with the
        // full player showing.
        if (!player.isFullPlayerOpen.value) {
            app.click(text = "Fjord Sound")
            app.click(description = "All actions")
        }
        return app to player
    }

    @Test
    fun aStationPlayedEarlierShowsOnTheRecentTabAndTappingItThere_PlaysIt() {
        val (app, player) = openFullPlayerOnFjordSound()
        // Skips on from the full player, so Fjord Sound is a station played earlier.
        app.click(description = "Next station")
        // A null name, meaning no station is set yet, keeps the wait going. The condition passes
        // only once some other station is current.
        app.awaitThat { player.currentStation.value?.name.let { it != null && it != "Fjord Sound" } }

        app.click(description = "Stations")
        app.await(text = "Recent")
        // On the Recent tab the station is found by its content description rather than by its
        // text.
        app.click(description = "Fjord Sound")
        app.awaitThat { player.currentStation.value?.name == "Fjord Sound" }
        // Next and previous then follow the recent list.
        assertEquals(
            StationNavigationSource.HISTORY,
            application.playbackNavigationContextRepository.context.value!!.source,
        )
        player.dismissStationLoading()
        app.close()
    }

    @Test
    fun theFavoritesTabListsTheFavouritesAndPlaysOneWithTheFavouritesAsContext() {
        // The view model lives in a fresh ViewModelStore, apart from the activity's. It is built
        // with the application's own database, so the favourites it adds are the ones the
        // Favorites tab reads.
        val favorites = ViewModelProvider(
            ViewModelStore(),
            FavoriteStationsViewModelFactory(
                application,
                application.database,
                RecordInAppReviewFavoriteActionUseCase(application.inAppReviewPromptRepository),
            ),
        )[FavoriteStationsViewModel::class.java]
        // Takes the first two stations of page 1. runBlocking is needed because the repository
        // call suspends.
        val stations = runBlocking {
            application.stationRepository.getStationsUniversalByIds(page = 1, pageSize = 2).stations
        }
        // Both stations are favourited before the player opens, so the Favorites tab lists them
        // once it is shown.
        stations.forEach { favorites.addToFavorites(it.id, 0, application.api, it) }
        // Picks a station other than the one already playing, so that tapping it is a visible
        // change. first throws if both seeded stations are Fjord Sound.
        val picked = stations.first { it.name != "Fjord Sound" }
        val (app, player) = openFullPlayerOnFjordSound()

        app.click(description = "Stations")
        app.click(text = "Favorites")
        app.click(description = picked.name)
        app.awaitThat { player.currentStation.value?.id == picked.id }
        val context = application.playbackNavigationContextRepository.context.value!!
        assertEquals(StationNavigationSource.FAVORITES, context.source)
        // Compared as sets of ids, so the check holds whatever order the favourites context uses.
        assertEquals(stations.map { it.id }.toSet(), context.stations.map { it.id }.toSet())
        player.dismissStationLoading()
        app.close()
    }
}
