/*
 * Launches the subgenres route for Pop directly and waits until its four subgenre names and the
 * node tagged browse_stations_101 appear, then closes the driver.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.ScreenDriver
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GenreBrowseScreenTest {

    @Test
    fun theSubgenresRouteShowsTheParentGenresSubgenresFromTheServer() {
        val driver = ScreenDriver.launch(route = "all_stations_subgenres/1/Pop")
        // Pop (id 1) has four subgenres on the stand-in server; a child level loads all its pages.
        listOf("Dance Pop", "Indie Pop", "K-Pop", "Synth-pop").forEach { driver.await(text = it) }
        driver.await(tag = "browse_stations_101")
        driver.close()
    }
}
