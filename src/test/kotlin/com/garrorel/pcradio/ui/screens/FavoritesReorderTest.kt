package com.garrorel.pcradio.ui.screens

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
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
import org.robolectric.Shadows.shadowOf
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

    /** Presses the node, moves it by [dy] pixels in small steps and lets go. */
    private fun ScreenDriver.drag(tag: String, dy: Float) {
        val center = await(tag = tag).boundsInWindow.center
        val view = activity.window.decorView
        val down = SystemClock.uptimeMillis()
        var time = down
        fun send(action: Int, y: Float) {
            val event = MotionEvent.obtain(down, time, action, center.x, y, 0)
            view.dispatchTouchEvent(event)
            event.recycle()
            time += 16
            shadowOf(Looper.getMainLooper()).idle()
        }
        send(MotionEvent.ACTION_DOWN, center.y)
        for (step in 1..20) send(MotionEvent.ACTION_MOVE, center.y + dy * step / 20)
        send(MotionEvent.ACTION_UP, center.y + dy)
        settle(500)
    }
}
