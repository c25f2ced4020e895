/*
 * Checks folder flows on the favourites screen. The first test creates a folder whose name
 * contains a slash, using a FavoriteStationsViewModel in its own store, and gives it a station. It
 * then opens the folder from the folders tab and plays the station, expecting the playback
 * navigation context to follow the folder. The second test creates and deletes a folder through
 * the UI and checks the folder table ends empty.
 */
package com.garrorel.pcradio.ui.screens

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.ScreenDriver
import com.garrorel.pcradio.domain.player.StationNavigationSource
import com.garrorel.pcradio.domain.review.RecordInAppReviewFavoriteActionUseCase
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.ui.screens.carmode.tapOnly
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModelFactory
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FolderStationsScreenTest {
    private val app = RuntimeEnvironment.getApplication() as PCRadioApp

    @Test
    fun aFolderOpensOnItsRouteAndPlaysItsStation() {
        // This view model lives in its own store, apart from the one the launched activity uses.
        val favorites = ViewModelProvider(
            ViewModelStore(),
            FavoriteStationsViewModelFactory(app, app.database, RecordInAppReviewFavoriteActionUseCase(app.inAppReviewPromptRepository)),
        )[FavoriteStationsViewModel::class.java]
        val station = runBlocking { app.stationRepository.getStationsUniversalByIds(page = 3, pageSize = 1).stations.first() }
        // Set by the createFolder callback and read only after awaitThat has seen it.
        var folderId: Int? = null
        favorites.createFolder("Road/Trip") { folderId = it }
        // This first launch serves only for its awaitThat waits during setup and is closed before
        // the checked run.
        val setup = ScreenDriver.launch(route = "favorites")
        setup.awaitThat { folderId != null }
        // The station goes straight into the new folder rather than the root.
        favorites.addToFavorites(station.id, folderId!!, app.api, station)
        setup.awaitThat { runBlocking { folderId!! in favorites.getFoldersForStation(station.id) } }
        setup.close()

        // The folders tab opens the folder on its route; the name's slash is encoded in the path.
        val driver = ScreenDriver.launch(route = "favorites")
        driver.click(tag = "favorites_tab_" + FavoritesTab.FOLDERS.storageKey)
        driver.click(text = "Road/Trip")
        // A plain tap on the station's name, using the carmode package's helper.
        driver.tapOnly(station.name)
        val player = ViewModelProvider(driver.activity)[RadioPlayerViewModel::class.java]
        driver.awaitThat { player.currentStation.value?.id == station.id }
        // Next and previous then follow the folder.
        val context = app.playbackNavigationContextRepository.context.value!!
        assertEquals(StationNavigationSource.FAVORITES, context.source)
        // The folder holds one station, so the context lists just its id.
        assertEquals(listOf(station.id), context.stations.map { it.id })
        player.dismissStationLoading()
        driver.close()
    }

    @Test
    fun aFolderIsCreatedAndDeletedOnTheFoldersTab() {
        val driver = ScreenDriver.launch(route = "favorites")
        driver.click(tag = "favorites_tab_" + FavoritesTab.FOLDERS.storageKey)
        driver.click(text = "New folder")
        driver.typeText("Evening", text = "Folder name")
        driver.click(text = "Create")
        driver.await(text = "Evening")

        driver.click(description = "Delete folder Evening")
        driver.awaitThat { driver.find(text = "Evening") == null }
        // The folder table is left with no names at all once Evening is deleted.
        assertEquals(emptyList<String>(), runBlocking { app.database.favoriteFolderDao().getAllFolders() }.map { it.name })
        driver.close()
    }
}
