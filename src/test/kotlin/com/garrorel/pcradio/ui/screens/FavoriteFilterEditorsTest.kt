/*
 * Exercises the favourite genre, language and country editors. Each test takes the first item the
 * app's station repository returns, so no name is hard-coded. It taps that item on the editor's
 * route and polls until the matching Room DAO's observeIds emits exactly that id. Native graphics
 * mode lets the editors lay out for real before taps. The finally blocks clear the DAOs and close
 * whichever driver is current, so no favourite ids are left in the database.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.ScreenDriver
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FavoriteFilterEditorsTest {
    private val app = RuntimeEnvironment.getApplication() as PCRadioApp
    private val genreDao = app.database.favoriteGenreDao()

    @Test
    fun aGenreTappedInTheEditorIsKeptAndShownSelectedOnReopen() {
        // Genres are ordered by descending station count, and the first row of page one is used.
        val genre = runBlocking { app.stationRepository.getGenresFull(language = "en", ordering = "-stations_count", page = 1) }.first()
        // A var, so the finally block closes the second launch once it replaces the first.
        var driver = ScreenDriver.launch(route = "favorite_genres")
        try {
            driver.layOut()
            driver.click(text = genre.name)
            // Only the first emission is read on each poll, and awaitThat repeats it until the
            // stored ids equal just this genre.
            driver.awaitThat { runBlocking { genreDao.observeIds().first() } == listOf(genre.id) }
            driver.close()

            // Reopened, the editor counts it among the selected and lists it alone in that mode.
            driver = ScreenDriver.launch(route = "favorite_genres")
            driver.layOut()
            // "Selected 1" shows the stored count. Tapping it switches to selected-only mode, so
            // finding the genre there proves it came back from storage.
            driver.click(text = "Selected 1")
            driver.await(text = genre.name)
        } finally {
            runBlocking { genreDao.clearAll() }
            driver.close()
        }
    }

    @Test
    fun aLanguageAndACountryTappedInTheirEditorsAreKept() {
        val language = runBlocking { app.stationRepository.getLanguagesFull("en", page = 1) }.first()
        val country = runBlocking { app.stationRepository.getCountries(page = 1, locale = "en") }.results.first()
        var driver = ScreenDriver.launch(route = "favorite_languages")
        try {
            driver.layOut()
            // The item may sit below the visible part of the list, so it is scrolled into view
            // before the tap.
            driver.scrollTo(language.name)
            driver.click(text = language.name)
            driver.awaitThat { runBlocking { app.database.favoriteLanguageDao().observeIds().first() } == listOf(language.id) }
            driver.close()

            driver = ScreenDriver.launch(route = "favorite_countries")
            driver.layOut()
            driver.scrollTo(country.name)
            driver.click(text = country.name)
            // Each editor writes to its own DAO: the language DAO holds just the language, and the
            // country DAO just the country.
            driver.awaitThat { runBlocking { app.database.favoriteCountryDao().observeIds().first() } == listOf(country.id) }
        } finally {
            runBlocking {
                app.database.favoriteLanguageDao().clearAll()
                app.database.favoriteCountryDao().clearAll()
            }
            driver.close()
        }
    }
}
