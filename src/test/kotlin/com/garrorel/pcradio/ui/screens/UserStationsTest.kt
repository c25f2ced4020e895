/*
 * UI tests for the user's own stations under favourites cover adding through the form, refusing a
 * non-http stream address, sending a station to the catalog, choosing genres and reordering by
 * drag. Each test checks both the screen and the rows the DAO returns. openMyStations launches the
 * favourites route, switches to the user-stations tab and stores the driver in a lateinit field
 * that fillForm reads, so openMyStations must run first. The fixed screen qualifiers give the drag
 * distances a known layout.
 */
package com.garrorel.pcradio.ui.screens

import androidx.lifecycle.ViewModelProvider
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.ScreenDriver
import com.garrorel.pcradio.data.dto.UserStationDto
import com.garrorel.pcradio.data.dto.genreRefs
import com.garrorel.pcradio.domain.userstations.UserStationPlaybackIds
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.ui.screens.carmode.tapOnly
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class UserStationsTest {
    private val app = RuntimeEnvironment.getApplication() as PCRadioApp
    /**
     * Rows are read through runBlocking to confirm what the screen stored.
     */
    private val dao = app.database.userStationDao()

    @Test
    fun aStationAddedThroughTheFormIsPlayedEditedAndDeleted() {
        val driver = openMyStations()
        // The name is stored with its first letter upper-cased.
        fillForm(name = "road radio", streamUrl = "http://127.0.0.1:9/road.mp3")
        driver.await(text = "Road radio")
        // single() fails the test if the form stored no row or more than one.
        val saved = runBlocking { dao.getAllStations() }.single()
        assertEquals("http://127.0.0.1:9/road.mp3", saved.streamUrl)

        driver.tapOnly("Road radio")
        val player = ViewModelProvider(driver.activity)[RadioPlayerViewModel::class.java]
        // The player keys user stations by UserStationPlaybackIds.toPlayerId rather than by the
        // row id, so saved.id is mapped before comparing.
        driver.awaitThat { player.currentStation.value?.id == UserStationPlaybackIds.toPlayerId(saved.id) }
        player.dismissStationLoading()
        driver.settle(500)

        driver.click(description = "Edit Road radio")
        // The text is typed into the field that currently shows "Road radio", which replaces the
        // name.
        driver.typeText("Night radio", text = "Road radio")
        driver.click(tag = "user_station_save")
        driver.await(text = "Night radio")
        // Pairing the name with saved.id shows that the edit updated the same row instead of
        // adding one.
        assertEquals(listOf("Night radio" to saved.id), runBlocking { dao.getAllStations() }.map { it.name to it.id })

        driver.click(description = "Delete Night radio")
        // This second "Delete" confirms the dialog opened by the row's delete button.
        driver.click(text = "Delete")
        driver.await(text = "No stations of your own yet")
        assertTrue(runBlocking { dao.getAllStations() }.isEmpty())
        driver.close()
    }

    @Test
    fun aStreamAddressThatIsNotHttpIsRefused() {
        val driver = openMyStations()
        fillForm(name = "Pipe", streamUrl = "ftp://127.0.0.1/pipe")
        // The form stays open with the reason, and nothing is stored.
        driver.await(text = "Enter a stream address that starts with http:// or https://")
        // The save button is still found, which means the form has not closed.
        assertNotNull(driver.find(tag = "user_station_save"))
        assertTrue(runBlocking { dao.getAllStations() }.isEmpty())
        driver.close()
    }

    @Test
    fun aNewStationSentToTheCatalogStaysListed() {
        val driver = openMyStations()
        fillForm(name = "Harbour radio", streamUrl = "https://127.0.0.1:9/harbour.mp3", submit = true)
        // The stand-in catalog queues the submission, so the station is kept.
        driver.await(text = "Harbour radio")
        assertEquals("The station was sent to the catalog for review", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Harbour radio"), runBlocking { dao.getAllStations() }.map { it.name })
        driver.close()
    }

    @Test
    fun genresChosenInThePickerAreSaved() {
        val genre = runBlocking {
            // The test takes the first result of page 1, so it works with whatever genre name the
            // catalog returns.
            app.stationRepository.getGenrePickerPage("en", null, null, 1, "name", false).results.first()
        }
        val driver = openMyStations()
        driver.click(tag = "user_stations_add")
        driver.typeText("Jazz corner", text = "Name")
        driver.typeText("http://127.0.0.1:9/jazz.mp3", text = "Stream address")
        // "None" is the genre field's text while nothing is chosen; tapping it opens the picker
        // that the next two taps use.
        driver.click(text = "None")
        driver.click(text = genre.name)
        driver.click(text = "Done")
        // The chosen name appearing in the form confirms the selection before saving.
        driver.await(text = genre.name)
        driver.click(tag = "user_station_save")
        driver.await(text = "Jazz corner")
        // genreRefs() reads the stored genre references, which must be exactly the chosen genre.
        assertEquals(listOf(genre.id), runBlocking { dao.getAllStations() }.single().genreRefs().map { it.id })
        driver.close()
    }

    @Test
    fun aStationDraggedAboveAnotherKeepsItsNewPlaceAndALaterDragTakesItBack() {
        runBlocking {
            // Positions 0 and 1 set the starting order, First above Second.
            dao.upsert(UserStationDto(name = "First", streamUrl = "http://127.0.0.1:9/1.mp3", position = 0))
            dao.upsert(UserStationDto(name = "Second", streamUrl = "http://127.0.0.1:9/2.mp3", position = 1))
        }
        // The destructuring relies on getAllStations returning rows in position order, the same
        // order the later checks compare.
        val (first, second) = runBlocking { dao.getAllStations() }.map { it.id }
        val driver = openMyStations()
        // Reorder mode shows the drag handles. layOut gives them bounds before any drag.
        driver.click(tag = "user_stations_reorder_start")
        driver.layOut()
        // Dragging up 400 px moves Second above First.
        driver.drag(tag = "user_station_reorder_handle_$second", dy = -400f)
        driver.awaitThat { runBlocking { dao.getAllStations() }.map { it.id } == listOf(second, first) }
        // The pause lets the first drop finish before the drag back.
        driver.settle(500)
        driver.drag(tag = "user_station_reorder_handle_$second", dy = 400f)
        driver.awaitThat { runBlocking { dao.getAllStations() }.map { it.id } == listOf(first, second) }
        driver.close()
    }

    /**
     * Set only by openMyStations. Reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var driver: ScreenDriver

    private fun openMyStations(): ScreenDriver {
        driver = ScreenDriver.launch(route = "favorites")
        // The tab tag is built from the tab's storage key.
        driver.click(tag = "favorites_tab_" + FavoritesTab.USER_STATIONS.storageKey)
        return driver
    }

    private fun fillForm(name: String, streamUrl: String, submit: Boolean = false) {
        driver.click(tag = "user_stations_add")
        driver.typeText(name, text = "Name")
        driver.typeText(streamUrl, text = "Stream address")
        // With submit set, the catalog option is ticked before saving, so one save both stores and
        // sends the station.
        if (submit) driver.click(text = "Send to the catalog for review")
        driver.click(tag = "user_station_save")
    }
}
