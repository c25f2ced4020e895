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
        // The search route hands its query to the home search, which lists the matching stations.
        val app = ScreenDriver.launch(route = "search_stations?query=Fjord")
        app.await(text = "Fjord", editable = true)
        app.click(text = "Fjord Sound")
        val player = ViewModelProvider(app.activity)[RadioPlayerViewModel::class.java]
        app.awaitThat { player.currentStation.value?.name == "Fjord Sound" }
        app.close()
    }
}
