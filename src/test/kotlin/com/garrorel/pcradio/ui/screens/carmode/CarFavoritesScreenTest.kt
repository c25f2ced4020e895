/*
 * Checks that a favourite tapped on the car-mode favorites screen plays, and that the playback
 * navigation context then holds the favourites. The favourites are written before launch through a
 * view model built outside the activity. The file also declares tapOnly, which taps a node without
 * settling afterwards; the car-mode and user-station tests call it and then end the loading
 * themselves.
 */
package com.garrorel.pcradio.ui.screens.carmode

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.ScreenDriver
import com.garrorel.pcradio.domain.review.RecordInAppReviewFavoriteActionUseCase
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModelFactory
import com.garrorel.pcradio.domain.player.StationNavigationSource
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CarFavoritesScreenTest {
    private val app = RuntimeEnvironment.getApplication() as PCRadioApp

    @Test
    fun aFavouriteOpenedFromCarModePlays() {
        // Built on its own ViewModelStore, this view model writes favourites through the app's
        // database before the screen opens.
        val favorites = ViewModelProvider(
            ViewModelStore(),
            FavoriteStationsViewModelFactory(app, app.database, RecordInAppReviewFavoriteActionUseCase(app.inAppReviewPromptRepository)),
        )[FavoriteStationsViewModel::class.java]
        // The first two stations of the first page become the favourites.
        val stations = runBlocking { app.stationRepository.getStationsUniversalByIds(page = 1, pageSize = 2).stations }
        stations.forEach { favorites.addToFavorites(it.id, 0, app.api, it) }
        val driver = ScreenDriver.launch(route = "car_favorites")
        // Waiting on favoriteIds makes sure both additions landed before the tap.
        driver.awaitThat { stations.all { it.id in favorites.favoriteIds.value } }
        // Tapping the second station keeps the result apart from a default that picks the first.
        driver.tapOnly(stations[1].name)
        val player = ViewModelProvider(driver.activity)[RadioPlayerViewModel::class.java]
        // Read straight after the tap, because tapOnly leaves the loading spinner running and
        // never settles.
        assertEquals(stations[1].id, player.currentStation.value?.id)
        // Next and previous then follow the favourites.
        val context = app.playbackNavigationContextRepository.context.value!!
        assertEquals(StationNavigationSource.FAVORITES, context.source)
        // Compared as sets, so the order of the context's stations is not checked.
        assertEquals(stations.map { it.id }.toSet(), context.stations.map { it.id }.toSet())
        player.dismissStationLoading()
        driver.close()
    }
}

/**
 * Taps the node without letting the app settle afterwards: while the tapped station loads, the
 * player bar's loading spinner (an endless animation) keeps Robolectric's looper from ever
 * finishing a settle or idle, so the test reads the state the tap set and ends the loading itself
 * (player.dismissStationLoading) before the activity closes.
 */
internal fun ScreenDriver.tapOnly(text: String) {
    // await finds the node by its text. If that node has no click action, the nearest ancestor
    // that has one is used, since a label can sit inside a clickable row. firstNotNullOf throws if
    // no ancestor is clickable.
    val node = await(text = text)
    val action = node.config.getOrNull(SemanticsActions.OnClick)
        ?: generateSequence(node.parent) { it.parent }.firstNotNullOf { it.config.getOrNull(SemanticsActions.OnClick) }
    action.action!!.invoke()
}
