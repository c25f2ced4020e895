package com.garrorel.pcradio.ui.screens

import androidx.lifecycle.ViewModelProvider
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.ScreenDriver
import com.garrorel.pcradio.domain.player.StationNavigationSource
import com.garrorel.pcradio.player.RadioPlayerViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FullScreenPlayerRelatedTest {
    private val application = RuntimeEnvironment.getApplication() as PCRadioApp

    @Test
    fun aStationPlayedEarlierShowsOnTheRecentTabAndTappingItThere_PlaysIt() {
        val app = ScreenDriver.launch(route = "search_stations?query=Fjord")
        app.click(text = "Fjord Sound")
        val player = ViewModelProvider(app.activity)[RadioPlayerViewModel::class.java]
        app.awaitThat { player.currentStation.value?.name == "Fjord Sound" }
        if (!player.isFullPlayerOpen.value) {
            app.click(text = "Fjord Sound")
            app.click(description = "All actions")
        }
        // Skips on from the full player, so Fjord Sound is a station played earlier.
        app.click(description = "Next station")
        app.awaitThat { player.currentStation.value?.name.let { it != null && it != "Fjord Sound" } }

        app.click(description = "Stations")
        app.await(text = "Recent")
        app.click(description = "Fjord Sound")
        app.awaitThat { player.currentStation.value?.name == "Fjord Sound" }
        // Next and previous then follow the recent list.
        assertEquals(
            StationNavigationSource.HISTORY,
            application.playbackNavigationContextRepository.context.value!!.source,
        )
        player.dismissStationLoading()
        app.close()
    }
}
