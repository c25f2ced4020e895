/*
 * Checks two catalog tab rules as plain functions. The first orders station topics so pinned ones
 * lead, drawing from the loaded topics, the pinned ids in pin order, and snapshots by id. The
 * second picks which country's id the listening-today list is loaded for, and whether loading may
 * start yet.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.data.dto.StationTopicDto
import com.garrorel.pcradio.domain.settings.DefaultCountry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class CatalogTabRulesTest {

    @Test
    fun pinnedTopicsComeFirstInPinOrderWithoutDuplicates() {
        val a = topic(1, "A")
        val b = topic(2, "B")
        val c = topic(3, "C")
        val x = topic(9, "X")
        // Trace: pins [3, 9] take c from the loaded list and x from the snapshot map. Then a and b
        // follow in loaded order, with c not repeated.
        assertEquals(listOf(c, x, a, b), prioritizePinnedStationTopics(listOf(a, b, c), listOf(3, 9), mapOf(9 to x)))
        // A pinned id with neither a loaded topic nor a snapshot is dropped.
        assertEquals(listOf(c, a, b), prioritizePinnedStationTopics(listOf(a, b, c), listOf(3, 9), emptyMap()))
    }

    @Test
    fun listeningTodayUsesTheChosenCountryElseTheDetectedOne() {
        // A DefaultCountry with id 0 counts as no choice, so the detected id 7 is used; with
        // neither a choice nor a detected id, the result is null.
        val none = DefaultCountry(0, "", 0, null)
        val chosen = DefaultCountry(4, "Chile", 10, null)
        assertEquals(4, resolveListeningTodayCountryContextId(chosen, 7))
        assertEquals(7, resolveListeningTodayCountryContextId(none, 7))
        assertNull(resolveListeningTodayCountryContextId(null, 0))
        // Without a chosen country the list waits for the detection to finish.
        assertTrue(canLoadListeningTodayCountryContext(chosen, false))
        assertFalse(canLoadListeningTodayCountryContext(none, false))
        // Once detection has finished (true), loading may start even with no country at all.
        assertTrue(canLoadListeningTodayCountryContext(null, true))
    }

    /**
     * The slug is the lowercased name, so topic(1, "A") has slug "a".
     */
    private fun topic(id: Int, name: String) = StationTopicDto(id = id, slug = name.lowercase(), name = name)
}
