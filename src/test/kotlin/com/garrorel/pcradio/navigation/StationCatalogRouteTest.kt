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
        // catalog_all_stations shows the genres page (the stations page waits for FilteredStationsScreen).
        listOf("Pop", "Rock").forEach { driver.await(text = it, timeoutMillis = 20_000) }
        driver.close()
    }
}
