/*
 * Plays a station from the search route, waits until the history repository lists its id, then
 * launches the history route in a new driver. Tapping the entry there must play the same station
 * and make the history list the playback navigation context.
 */
package com.garrorel.pcradio.ui.screens

import androidx.lifecycle.ViewModelProvider
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.ScreenDriver
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.domain.player.StationNavigationSource
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HistoryScreenTest {
    private val app = RuntimeEnvironment.getApplication() as PCRadioApp

    @Test
    fun aPlayedStationIsListedInHistoryAndPlaysFromThere() {
        val search = ScreenDriver.launch(route = "search_stations?query=Fjord")
        search.click(text = "Fjord Sound")
        val searchPlayer = ViewModelProvider(search.activity)[RadioPlayerViewModel::class.java]
        search.awaitThat { searchPlayer.currentStation.value?.name == "Fjord Sound" }
        val played = searchPlayer.currentStation.value!!.id
        // The player service records each station it plays.
        search.awaitThat { runBlocking { played in app.historyRepository.getAllIds() } }
        // The search driver is closed before the history driver is launched, so only one activity
        // is active.
        search.close()

        val history = ScreenDriver.launch(route = "history")
        history.click(text = "Fjord Sound")
        val player = ViewModelProvider(history.activity)[RadioPlayerViewModel::class.java]
        history.awaitThat { player.currentStation.value?.id == played }
        // Next and previous then follow the history list.
        val context = app.playbackNavigationContextRepository.context.value!!
        assertEquals(StationNavigationSource.HISTORY, context.source)
        // any is used because the history context may hold other stations besides the played one.
        assertTrue(context.stations.any { it.id == played })
        history.close()
    }
}
