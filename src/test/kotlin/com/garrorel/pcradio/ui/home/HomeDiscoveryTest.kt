package com.garrorel.pcradio.ui.home

import androidx.lifecycle.ViewModelProvider
import com.garrorel.pcradio.ScreenDriver
import com.garrorel.pcradio.player.RadioPlayerViewModel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeDiscoveryTest {

    @Test
    fun aStationOfTheHomeFeedPlays() {
        // With no history the feed leads with the server's popular stations; once one plays it
        // leads the feed as the station to continue.
        val app = ScreenDriver.launch()
        app.await(text = "Start listening")
        app.click(text = "Topaz Sound")
        val player = ViewModelProvider(app.activity)[RadioPlayerViewModel::class.java]
        app.awaitThat { player.currentStation.value?.name == "Topaz Sound" }
        app.await(text = "Continue listening")
        app.close()
    }
}
