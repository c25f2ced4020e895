/*
 * Robolectric tests of the home search. The first enters through the search_stations route and
 * plays a result. The second types a query on the home screen, saves it with the keyboard's search
 * action, checks a result card's texts, clears the field, and reruns the query from its saved
 * chip.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import com.garrorel.pcradio.ScreenDriver
import com.garrorel.pcradio.player.RadioPlayerViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeSearchTest {

    @Test
    fun aStationFoundByNameOnHomePlays() {
        // The search route hands its query to the home search, which lists the matching stations.
        val app = ScreenDriver.launch(route = "search_stations?query=Fjord")
        // editable = true matches the search field itself, which shows that the route's query
        // reached it.
        app.await(text = "Fjord", editable = true)
        app.click(text = "Fjord Sound")
        val player = ViewModelProvider(app.activity)[RadioPlayerViewModel::class.java]
        app.awaitThat { player.currentStation.value?.name == "Fjord Sound" }
        app.close()
    }

    @Test
    fun aSavedSearchIsOfferedWhileSearchingAndRunsAgain() {
        val app = ScreenDriver.launch()
        app.typeText("Fjord")
        // The keyboard's search key saves the query.
        app.await(editable = true).config.getOrNull(SemanticsActions.OnImeAction)!!.action!!.invoke()
        app.settle(500)
        // A result card names the station once, over its genre.
        val card = app.await(text = "Fjord Sound")
        val texts = card.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }
        // List minus an element removes only its first occurrence, so a card that showed the name
        // twice would leave it in the list. Only the genre, "Country", may remain.
        assertEquals(listOf("Country"), texts - "Fjord Sound")
        app.typeText("")
        // "Start listening" only appears once the cleared query has returned the home screen to
        // its empty state.
        app.await(text = "Start listening")
        // The field is focused through its RequestFocus action so that the saved-query chips show.
        // Each chip's tag ends with its query.
        app.await(editable = true).config.getOrNull(SemanticsActions.RequestFocus)!!.action!!.invoke()
        app.click(tag = "search_query_chip_Fjord")
        app.await(text = "Fjord", editable = true)
        app.await(text = "Fjord Sound")
        app.close()
    }
}
