/*
 * Launches the screen driver on the all-stations catalog route, waits up to 20 seconds for one
 * genre name from the server's catalog, then scrolls to another genre before closing.
 */
package com.garrorel.pcradio.navigation

import com.garrorel.pcradio.ScreenDriver
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StationCatalogRouteTest {

    @Test
    fun theCatalogRouteShowsTheServersGenres() {
        val driver = ScreenDriver.launch(route = "catalog_all_stations")
        // catalog_all_stations draws the pager: the stations page, and beside it the genres page.
        driver.await(text = "Classical", timeoutMillis = 20_000)
        driver.scrollTo("Rock")
        driver.close()
    }
}
