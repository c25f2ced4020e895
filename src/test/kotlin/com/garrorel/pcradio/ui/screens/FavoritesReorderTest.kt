/*
 * Drives the favourites tab with real saved favourites. withFavourites fetches stations, adds them
 * to the root folder through the activity's FavoriteStationsViewModel and reloads the list. It
 * then runs a test body and removes the stations in a finally block. The bodies drag a reorder
 * handle, remove a favourite through a card menu and switch tabs, and play a favourite before
 * pressing next. Each result is checked through the DAO, the view model or RadioPlayerViewModel.
 * The screen qualifiers fix the size and density that the fixed drag distance is measured against.
 */
package com.garrorel.pcradio.ui.screens

import androidx.lifecycle.ViewModelProvider
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.ScreenDriver
import com.garrorel.pcradio.data.dto.StationDto
import com.garrorel.pcradio.domain.review.RecordInAppReviewFavoriteActionUseCase
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModelFactory
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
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
    fun aFavouriteDraggedAboveAnotherKeepsItsNewPlace() = withFavourites(2) { driver, _, _ ->
        driver.click(tag = "favorites_reorder_start")
        driver.layOut()
        val before = rootOrder()

        // The lower station's handle is dragged above the upper one.
        val lower = before.last()
        // The handle's tag carries the station id, and a negative dy moves it up.
        driver.drag(tag = "favorite_reorder_handle_$lower", dy = -400f)
        // Trace: with before [a, b], lower is b, so the expected order is [b, a].
        driver.awaitThat { rootOrder() == listOf(lower) + before.dropLast(1) }
    }

    @Test
    fun aFavouriteRemovedFromItsMenuLeavesTheOthersListedOnceAfterTheTabsSwitch() = withFavourites(3) { driver, favorites, stations ->
        // The last card's menu removes its station; the folders tab and back load the list again.
        driver.click(tag = "station_card_more_action")
        driver.click(text = "Remove from favorites")
        // The removal is confirmed in the view model's ids before the tabs are switched.
        driver.awaitThat { stations.last().id !in favorites.favoriteIds.value }
        driver.click(tag = "favorites_tab_" + FavoritesTab.FOLDERS.storageKey)
        driver.click(tag = "favorites_tab_" + FavoritesTab.FAVORITES.storageKey)
        driver.layOut()
        // After the round trip each remaining station is listed once, in its saved order.
        assertEquals(stations.dropLast(1).map { it.id }, favorites.favoritesUi.value.map { it.station.id })
    }

    @Test
    fun nextAfterAFavouritePlayedFromTheTabPlaysTheOneAfterIt() = withFavourites(3) { driver, _, (_, second, third) ->
        val player = ViewModelProvider(driver.activity)[RadioPlayerViewModel::class.java]
        driver.click(text = second.name)
        // Tapping a card both plays the station and opens the full player.
        driver.awaitThat { player.currentStation.value?.id == second.id && player.isFullPlayerOpen.value }
        driver.click(description = "Next station")
        // The station after second in the tab's order is third, so next lands on it.
        driver.awaitThat { player.currentStation.value?.id == third.id }
        player.dismissStationLoading()
    }

    /**
     * Opens the favourites tab listing [count] stations saved in order, runs [block], then removes
     * them (the stand-in server keeps account favourites for the whole run).
     */
    private fun withFavourites(count: Int, block: (ScreenDriver, FavoriteStationsViewModel, List<StationDto>) -> Unit) {
        // At most five stations are available, so count must not exceed five.
        val stations = runBlocking { app.stationRepository.getStationsUniversalByIds(page = 2, pageSize = 5).stations.take(count) }
        val driver = ScreenDriver.launch(route = "favorites")
        // The app's own favourites view model, as the station cards' heart uses it.
        val favorites = ViewModelProvider(
            driver.activity,
            FavoriteStationsViewModelFactory(app, app.database, RecordInAppReviewFavoriteActionUseCase(app.inAppReviewPromptRepository)),
        )[FavoriteStationsViewModel::class.java]
        try {
            stations.forEach { station ->
                favorites.addToFavorites(station.id, 0, app.api, station)
                // Each addition is awaited before the next, keeping the saved order equal to the
                // stations' order.
                driver.awaitThat { station.id in favorites.favoriteIds.value }
            }
            // The list is reloaded after the additions, so the open tab shows them.
            favorites.loadFavorites(app.api)
            driver.layOut()
            block(driver, favorites, stations)
        } finally {
            stations.forEach { favorites.removeFromFavoritesEverywhere(it.id, app.api) }
            driver.awaitThat { favorites.favoriteIds.value.none { id -> stations.any { it.id == id } } }
            driver.close()
        }
    }

    /**
     * The station ids of root folder 0, in stored order, read straight from the DAO.
     */
    private fun rootOrder() = runBlocking { favoriteDao.getFavoritesForFolderOrdered(0).map { it.stationId } }
}
