/*
 * Runs the new-stations tab and the topics route in a Robolectric activity launched by
 * ScreenDriver, against the catalog the test server lists. Each test waits on tags or texts with
 * long timeouts, because the lists load over the network. It taps an entry and then checks either
 * the player's state or the screen reached, and closes the driver at the end.
 */
package com.garrorel.pcradio.ui.screens

import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.compose.rememberNavController
import com.garrorel.pcradio.ScreenDriver
import com.garrorel.pcradio.player.RadioPlayerViewModel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CatalogTabsTest {

    @Test
    fun aNewStationListedByTheServerPlays() {
        // The new stations tab, in the running app's activity over its player, lists the server's
        // newest stations; a tap plays one.
        val app = ScreenDriver.launch()
        // The view model comes from the activity's own store, so it is the same instance handed to
        // the tab and the one whose currentStation is read afterwards.
        val player = ViewModelProvider(app.activity)[RadioPlayerViewModel::class.java]
        // setContent replaces the launched screen with the tab alone, giving it a fresh nav
        // controller.
        app.activity.setContent { NewStationsTab(navController = rememberNavController(), radioPlayerViewModel = player) }
        app.await(tag = "new_stations_root")
        app.await(text = "Quasar Sound", timeoutMillis = 15_000)
        app.click(text = "Quasar Sound")
        // Playback is confirmed through the view model's state, not the screen, so the check holds
        // even while the player UI is still loading.
        app.awaitThat { player.currentStation.value?.name == "Quasar Sound" }
        app.close()
    }

    @Test
    fun theTopicsRouteListsTheServersTopicsAndATopicOpensItsStations() {
        // The catalog opened on its topics route lists the server's topics; a tap opens the
        // topic's stations in the filtered stations list.
        val app = ScreenDriver.launch(route = "all_stations_topics")
        app.await(text = "Road Trip", timeoutMillis = 15_000)
        app.click(text = "Road Trip")
        // Reaching the filtered_stations_list tag shows the tap navigated, and the station text
        // then shows the topic's stations were fetched.
        app.await(tag = "filtered_stations_list", timeoutMillis = 15_000)
        app.await(text = "Topaz FM", timeoutMillis = 15_000)
        app.close()
    }
}
