/*
 * Opens the filtered stations screen, once from the catalog's genre list and once from a direct
 * filtered_stations route. It checks paging and the city filter against the catalog the test
 * server serves. Each test waits on station names, since the lists arrive over the network.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.ScreenDriver
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class FilteredStationsScreenTest {

    @Test
    fun aGenreOpenedFromTheCatalogPagesItsStations() {
        val driver = ScreenDriver.launch(route = "catalog_all_stations")
        // Hip-Hop (id 6) has 39 stations on the stand-in server: 30 on the first page, the rest on
        // the second, which loads when the list is scrolled to its end.
        driver.click(tag = "browse_stations_6")
        driver.await(text = "The Comet Station")
        // The check is that scrolling finds this name, which exists only once the second page has
        // loaded.
        driver.scrollTo("Sonar Hip-Hop")
        driver.close()
    }

    // The stand-in lists a country's cities only for stations in the request's language, and
    // Germany's stations are in German: the app runs in German here.
    @Test
    @Config(qualifiers = "de")
    fun aCountrysStationsAreFilteredByTheCityChosenInTheLocationSheet() {
        // A direct route with type, id, name and a last path segment, plus the new ordering in the
        // query.
        val driver = ScreenDriver.launch(route = "filtered_stations/country/2/Germany/26?ordering=new")
        driver.await(text = "Juniper FM")
        driver.click(tag = "filter_city")
        driver.click(text = "Cologne")
        // Opal Sound is in Cologne, Juniper FM in Dusseldorf.
        driver.await(text = "Opal Sound")
        // The old rows drop out only after the filtered list arrives, so this is polled. Another
        // Germany station is checked to be absent as well.
        driver.awaitThat { driver.find(text = "Juniper FM") == null }
        assertNull(driver.find(text = "Jasmine Berlin"))
        driver.close()
    }
}
