/*
 * Checks the car-mode station carousel: a left swipe plays the page to the right of the current
 * one. The history is seeded with three stations so the carousel has neighbours. The pages' places
 * come from their semantics bounds, and their station ids from their test tags.
 */
package com.garrorel.pcradio.ui.screens.carmode

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.ScreenDriver
import com.garrorel.pcradio.player.RadioPlayerViewModel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.runBlocking
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class CarModeScreenTest {

    @Test
    fun aSwipeOnTheStationCarouselPlaysTheNextStation() {
        // The carousel follows the history (the default source of next / previous).
        val app = RuntimeEnvironment.getApplication() as PCRadioApp
        runBlocking {
            app.stationRepository.getStationsUniversalByIds(page = 1, pageSize = 3).stations
                .forEach { app.historyRepository.addStation(it.id) }
        }
        val driver = ScreenDriver.launch(route = "car_mode")
        // Up to 20 seconds is allowed for the carousel to appear.
        val carousel = driver.await(tag = "player_station_carousel", timeoutMillis = 20_000).boundsInWindow
        // The carousel's pages in screen order; the one in the middle is the current one.
        val pages = driver.nodes()
            .filter { it.config.getOrNull(SemanticsProperties.TestTag)?.startsWith("player_carousel_station_") == true }
            .sortedBy { it.boundsInWindow.center.x }
        // The page whose centre lies nearest the carousel's centre is the current one.
        val current = pages.minBy { abs(it.boundsInWindow.center.x - carousel.center.x) }
        // The next page's tag suffix is its station id. The index lookup fails if the current page
        // is the last one.
        val next = pages[pages.indexOf(current) + 1].config[SemanticsProperties.TestTag].removePrefix("player_carousel_station_").toInt()
        // Drags left by 70% of a page width; for a 1,000 px page that is -700 px, enough to move
        // the carousel on.
        driver.drag(tag = "player_station_carousel", dy = 0f, dx = -0.7f * current.boundsInWindow.width)
        val player = ViewModelProvider(driver.activity)[RadioPlayerViewModel::class.java]
        driver.awaitThat { player.currentStation.value?.id == next }
        player.dismissStationLoading()
        driver.close()
    }
}
