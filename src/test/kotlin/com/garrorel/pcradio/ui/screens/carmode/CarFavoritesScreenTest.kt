package com.garrorel.pcradio.ui.screens.carmode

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
        val favorites = ViewModelProvider(
            ViewModelStore(),
            FavoriteStationsViewModelFactory(app, app.database, RecordInAppReviewFavoriteActionUseCase(app.inAppReviewPromptRepository)),
        )[FavoriteStationsViewModel::class.java]
        val stations = runBlocking { app.stationRepository.getStationsUniversalByIds(page = 1, pageSize = 2).stations }
        stations.forEach { favorites.addToFavorites(it.id, 0, app.api, it) }
        // Opened on the list itself: on car_mode the play button's spinner (an endless animation)
        // would run while the tapped stream loads and keep every settle busy.
        val driver = ScreenDriver.launch(route = "car_favorites")
        try {
            driver.awaitThat { stations.all { it.id in favorites.favoriteIds.value } }
            driver.click(text = stations[1].name)
            val player = ViewModelProvider(driver.activity)[RadioPlayerViewModel::class.java]
            driver.awaitThat { player.currentStation.value?.id == stations[1].id }
            // Next and previous then follow the favourites.
            val context = app.playbackNavigationContextRepository.context.value!!
            assertEquals(StationNavigationSource.FAVORITES, context.source)
            assertEquals(stations.map { it.id }.toSet(), context.stations.map { it.id }.toSet())
        } finally {
            driver.close()
            stations.forEach { favorites.removeFromFavoritesEverywhere(it.id, app.api) }
        }
    }
}
