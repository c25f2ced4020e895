/*
 * End-to-end tests of the home feed through ScreenDriver, run against the server the tests use.
 * They cover playing a feed station, changing the feed's country through the picker, and the tiles
 * and routes that open the catalog or a station list. Each test launches the app and waits for
 * texts, tags or conditions. Most end with closeOnHome so the next test starts from home. The
 * extension helpers read state from semantics: the country action's state description and the
 * bottom menu items' selected flag.
 */
package com.garrorel.pcradio.ui.home

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import com.garrorel.pcradio.ScreenDriver
import com.garrorel.pcradio.player.RadioPlayerViewModel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeDiscoveryTest {
    @Test
    fun aStationOfTheHomeFeedPlays() {
        // With no history the feed leads with the server's popular stations; once one plays it
        // leads the feed as the station to continue.
        val app = ScreenDriver.launch()
        app.await(text = "Start listening")
        // Tapping a station name in the feed plays it; the wait checks the player view model of
        // the same activity.
        app.click(text = "Topaz Sound")
        val player = ViewModelProvider(app.activity)[RadioPlayerViewModel::class.java]
        app.awaitThat { player.currentStation.value?.name == "Topaz Sound" }
        app.await(text = "Continue listening")
        app.close()
    }

    @Test
    fun aCountryPickedOnHomeChangesTheFeed() {
        // The feed starts on the country of the client's IP (Germany on the stand-in server); the
        // popular stations' country action opens the picker.
        val driver = ScreenDriver.launch()
        driver.await(text = "Start listening")
        driver.click(description = "Choose country")
        driver.typeText("France")
        // This picks the filtered entry tagged default_country_3, which the wait below expects to
        // be France.
        driver.click(tag = "default_country_3")
        // countryOfPopularStations reads the feed's country from the state description of the
        // Choose country action.
        driver.awaitThat { driver.countryOfPopularStations() == "France" }
        // France's best rated station leads the feed.
        driver.await(text = "Horizon News")
        // The settings live as long as the process: the next test starts on the IP's country.
        driver.click(description = "Choose country")
        driver.click(tag = "default_country_automatic")
        // The wait confirms the feed is back on Germany before the driver closes, so no load for
        // France is still running when the next test starts.
        driver.awaitThat { driver.countryOfPopularStations() == "Germany" }
        driver.close()
    }

    @Test
    fun morePopularStationsOpensTheCatalogOnTheFeedsCountry() {
        val driver = ScreenDriver.launch()
        // Waiting for Germany first makes sure the feed's country has resolved before the tap, so
        // the catalog opens on it.
        driver.awaitThat { driver.countryOfPopularStations() == "Germany" }
        driver.click(text = "Start listening")
        driver.awaitThat { driver.isSelected("stations") }
        // Both the text and the tag must match, which ties the country name to the catalog's
        // country control.
        driver.await(text = "Germany", tag = "catalog_country")
        driver.closeOnHome()
    }

    @Test
    fun theGlobalPopularRouteOpensTheCatalogOnEveryCountry() {
        // A feed with no country leads with the global popular stations, whose "more" is this route.
        val driver = ScreenDriver.launch(route = "all_stations_global")
        driver.awaitThat { driver.isSelected("stations") }
        driver.await(text = "All countries", tag = "catalog_country")
        driver.closeOnHome()
    }

    @Test
    fun newStationsOpenTheCountrysNewestStations() {
        // The tile opens the feed country's list (Germany, by IP) ordered by date added, a list
        // of the catalog's, so the bottom bar marks Stations.
        val driver = ScreenDriver.launch()
        driver.await(text = "Start listening")
        driver.click(text = "New stations")
        driver.awaitThat { driver.isSelected("stations") }
        driver.await(text = "New")
        driver.await(text = "Jasmine Berlin")
        driver.closeOnHome()
    }

    @Test
    fun editorsChoiceListsTheCountrysPicksFirst() {
        // The tab loads once before its country (Germany, by IP) resolves and again with it; the
        // later load wins, so Germany's picks lead, best rated first, then the others'.
        val driver = ScreenDriver.launch()
        driver.await(text = "Start listening")
        driver.click(text = "Editor's choice")
        val picks = listOf("The Comet Station", "Breeze Dusseldorf", "Opal Sound", "Cobalt Wave", "Zenith FM")
        // distinct() keeps each pick's first appearance, so the check compares the order in which
        // the picks first show against the expected order. Texts that are not picks are ignored.
        driver.awaitThat { driver.texts().filter { it in picks }.distinct() == picks }
        driver.closeOnHome()
    }

    // The last route is reopened on the next start within the session: a test ends on home.
    private fun ScreenDriver.closeOnHome() {
        // Home is reopened through the bottom menu, and the settle gives the navigation half a
        // second before the driver closes.
        click(tag = "bottom_menu_home")
        awaitThat { isSelected("home") }
        settle(500)
        close()
    }

    /**
     * The result is null when the action is not on screen or carries no state description.
     */
    private fun ScreenDriver.countryOfPopularStations() =
        find(description = "Choose country")?.config?.getOrNull(SemanticsProperties.StateDescription)

    /**
     * The comparison with true makes a missing node or a missing Selected property count as not
     * selected.
     */
    private fun ScreenDriver.isSelected(item: String) =
        find(tag = "bottom_menu_$item")?.config?.getOrNull(SemanticsProperties.Selected) == true
}
