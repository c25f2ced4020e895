package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import com.garrorel.pcradio.ScreenDriver
import com.garrorel.pcradio.player.RadioPlayerViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FullScreenPlayerTest {

    /** Plays Fjord Sound from the search list and opens the full player from the bottom bar. */
    private fun openFullPlayerOnAPlayingStation(): Pair<ScreenDriver, RadioPlayerViewModel> {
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
        return app to player
    }

    @Test
    fun theFullPlayerOpenedFromTheBottomBarSkipsToTheNextStationOfTheList() {
        val (app, player) = openFullPlayerOnAPlayingStation()
        app.click(description = "Next station")
        app.awaitThat { player.currentStation.value?.name.let { it != null && it != "Fjord Sound" } }
        val next = player.currentStation.value!!.name
        assertNotEquals("Fjord Sound", next)
        app.await(text = next, tag = "fullscreen_player_station")
        app.close()
    }

    @Test
    fun theVolumeButtonOpensAScrubberThatSetsAndMutesThePlayerVolume() {
        val (app, player) = openFullPlayerOnAPlayingStation()
        app.click(description = "Volume")
        val slider = app.nodes().last {
            it.config.getOrNull(SemanticsActions.SetProgress) != null &&
                "Volume" in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
        }
        slider.config[SemanticsActions.SetProgress].action!!.invoke(0.25f)
        app.await(text = "25%")
        assertEquals(0.25f, player.musicVolumeFraction.value, 0.01f)
        app.click(description = "Mute")
        app.awaitThat { player.isMuted.value }
        app.close()
    }

    @Test
    fun theMoreMenusEqualizerItemClosesThePlayerAndOpensTheEqualizer() {
        val (app, player) = openFullPlayerOnAPlayingStation()
        app.click(description = "More")
        app.click(description = "Equalizer")
        app.awaitThat { !player.isFullPlayerOpen.value }
        app.await(tag = "equalizer_enabled_switch")
        app.close()
    }
}
