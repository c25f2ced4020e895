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
        val player = ViewModelProvider(app.activity)[RadioPlayerViewModel::class.java]
        app.activity.setContent { NewStationsTab(navController = rememberNavController(), radioPlayerViewModel = player) }
        app.await(tag = "new_stations_root")
        app.await(text = "Quasar Sound", timeoutMillis = 15_000)
        app.click(text = "Quasar Sound")
        app.awaitThat { player.currentStation.value?.name == "Quasar Sound" }
        app.close()
    }
}
