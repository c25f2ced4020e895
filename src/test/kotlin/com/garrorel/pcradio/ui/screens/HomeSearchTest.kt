package com.garrorel.pcradio.ui.screens

import androidx.lifecycle.ViewModelProvider
import com.garrorel.pcradio.ScreenDriver
import com.garrorel.pcradio.player.RadioPlayerViewModel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeSearchTest {

    @Test
    fun aStationFoundByNameOnHomePlays() {
        val app = ScreenDriver.launch()
        app.typeText("Fjord")
        app.click(text = "Fjord Sound")
        val player = ViewModelProvider(app.activity)[RadioPlayerViewModel::class.java]
        app.awaitThat { player.currentStation.value?.name == "Fjord Sound" }
        app.close()

        // The search route hands its query to the home search.
        val routed = ScreenDriver.launch(route = "search_stations?query=Coral")
        routed.await(text = "Coral", editable = true)
        routed.await(text = "Coral Latin")
        routed.close()
    }
}
