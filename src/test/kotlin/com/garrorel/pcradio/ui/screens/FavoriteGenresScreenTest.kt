package com.garrorel.pcradio.ui.screens

import android.graphics.Bitmap
import android.graphics.Canvas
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
class FavoriteGenresScreenTest {
    private val app = RuntimeEnvironment.getApplication() as PCRadioApp
    private val genreDao = app.database.favoriteGenreDao()

    @Test
    fun aGenreTappedInTheEditorIsKeptAndShownSelectedOnReopen() {
        val genre = runBlocking { app.stationRepository.getGenresFull(language = "en", ordering = "-stations_count", page = 1) }.first()
        var driver = ScreenDriver.launch(route = "favorite_genres")
        try {
            driver.layOut()
            driver.click(text = genre.name)
            driver.awaitThat { runBlocking { genreDao.observeIds().first() } == listOf(genre.id) }
            driver.close()

            // Reopened, the editor counts it among the selected and lists it alone in that mode.
            driver = ScreenDriver.launch(route = "favorite_genres")
            driver.layOut()
            driver.click(text = "Selected 1")
            driver.await(text = genre.name)
        } finally {
            runBlocking { genreDao.clearAll() }
            driver.close()
        }
    }

    /** Waits out the splash and draws the window a few times, so the lists compose their rows. */
    private fun ScreenDriver.layOut() {
        val decor = activity.window.decorView
        val draw = { decor.draw(Canvas(Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888))) }
        awaitThat(20_000) { draw(); find(description = "PCRadio logo") == null }
        repeat(4) {
            draw()
            settle(300)
        }
    }
}
