package com.garrorel.pcradio.ui.screens

import androidx.lifecycle.ViewModelProvider
import com.garrorel.pcradio.ScreenDriver
import com.garrorel.pcradio.player.RadioPlayerViewModel
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer

@RunWith(RobolectricTestRunner::class)
class FullScreenPlayerTest {

    @Test
    fun theFullPlayerOpenedFromTheBottomBarSkipsToTheNextStationOfTheList() {
        ShadowChoreographer.setPostFrameCallbackDelay(16)
        val app = ScreenDriver.launch(route = "search_stations?query=Fjord")
        app.await(text = "Fjord", editable = true)
        app.click(text = "Fjord Sound")
        val player = ViewModelProvider(app.activity)[RadioPlayerViewModel::class.java]
        app.awaitThat { player.currentStation.value?.name == "Fjord Sound" }
        if (player.isFullPlayerOpen.value) app.click(tag = "fullscreen_player_close")

        // A tap on the bottom bar opens its actions, and "All actions" the full player over the
        // station playing now (the bar is the last node showing the name).
        app.click(text = "Fjord Sound")
        app.click(description = "All actions")
        app.await(text = "Fjord Sound", tag = "fullscreen_player_station")
        app.click(description = "Next station")
        app.awaitThat { player.currentStation.value?.name.let { it != null && it != "Fjord Sound" } }
        val next = player.currentStation.value!!.name
        assertNotEquals("Fjord Sound", next)
        app.await(text = next, tag = "fullscreen_player_station")
        app.close()
    }
}
