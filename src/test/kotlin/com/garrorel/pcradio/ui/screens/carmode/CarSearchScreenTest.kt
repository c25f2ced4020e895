/*
 * Checks that the car search route, opened with an encoded query, lists a matching station that
 * plays when tapped.
 */
package com.garrorel.pcradio.ui.screens.carmode

import androidx.lifecycle.ViewModelProvider
import com.garrorel.pcradio.ScreenDriver
import com.garrorel.pcradio.player.RadioPlayerViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CarSearchScreenTest {

    @Test
    fun aStationFoundByAVoiceQueryPlays() {
        // Voice search lands on car_search with the recognised words as an encoded path segment.
        val driver = ScreenDriver.launch(route = "car_search/fjord%20sound")
        driver.tapOnly("Fjord Sound")
        val player = ViewModelProvider(driver.activity)[RadioPlayerViewModel::class.java]
        // Read straight after the tap, because tapOnly does not settle.
        assertEquals("Fjord Sound", player.currentStation.value?.name)
        player.dismissStationLoading()
        driver.close()
    }
}
