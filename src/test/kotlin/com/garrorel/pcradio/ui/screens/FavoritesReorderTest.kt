package com.garrorel.pcradio.ui.screens

import androidx.lifecycle.ViewModelProvider
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.ScreenDriver
import com.garrorel.pcradio.domain.review.RecordInAppReviewFavoriteActionUseCase
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModelFactory
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class FavoritesReorderTest {
    private val app = RuntimeEnvironment.getApplication() as PCRadioApp
    private val favoriteDao = app.database.favoriteStationDao()

    @Test
    fun aFavouriteDraggedAboveAnotherKeepsItsNewPlace() {
        val (first, second) = runBlocking { app.stationRepository.getStationsUniversalByIds(page = 2, pageSize = 5).stations.take(2) }
        val driver = ScreenDriver.launch(route = "favorites")
        // The app's own favourites view model, as the station cards' heart uses it.
        val favorites = ViewModelProvider(
            driver.activity,
            FavoriteStationsViewModelFactory(app, app.database, RecordInAppReviewFavoriteActionUseCase(app.inAppReviewPromptRepository)),
        )[FavoriteStationsViewModel::class.java]
        try {
            favorites.addToFavorites(first.id, 0, app.api, first)
            driver.awaitThat { first.id in favorites.favoriteIds.value }
            favorites.addToFavorites(second.id, 0, app.api, second)
            driver.awaitThat { second.id in favorites.favoriteIds.value }
            favorites.loadFavorites(app.api)
            driver.layOut()
            driver.click(tag = "favorites_reorder_start")
            driver.layOut()
            val before = rootOrder()

            // The lower station's handle is dragged above the upper one.
            val lower = before.last()
            driver.drag(tag = "favorite_reorder_handle_$lower", dy = -400f)
            driver.awaitThat { rootOrder() == listOf(lower) + before.dropLast(1) }
        } finally {
            // The stand-in server keeps account favourites for the whole run.
            favorites.removeFromFavoritesEverywhere(first.id, app.api)
            favorites.removeFromFavoritesEverywhere(second.id, app.api)
            driver.awaitThat { favorites.favoriteIds.value.none { it == first.id || it == second.id } }
            driver.close()
        }
    }

    private fun rootOrder() = runBlocking { favoriteDao.getFavoritesForFolderOrdered(0).map { it.stationId } }
}
