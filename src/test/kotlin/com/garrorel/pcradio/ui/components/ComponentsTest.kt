/*
 * Robolectric tests of shared UI pieces: stored sort order for catalog dictionaries, short labels
 * for reaction counts, native ads in a station list, and the filter sheet's buttons. Sort
 * preferences are checked directly against the application's storage. The composable checks go
 * through renderTexts. It draws the content in a new activity, idles the main looper, and returns
 * the text of every unmerged semantics node in tree order, so assertions compare visible strings
 * and their order.
 */
package com.garrorel.pcradio.ui.components

import android.os.Looper
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.garrorel.pcradio.data.dto.StationDto
import com.garrorel.pcradio.ui.ads.NativeAdSlot
import com.garrorel.pcradio.ui.ads.StationItemsWithNativeAdsList
import com.garrorel.pcradio.ui.ads.buildStationListItemKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ComponentsTest {

    @Test
    fun catalogSortOrderIsKeptPerDictionaryAndUnknownValuesFallBack() {
        // The preferences are built on the application, so values saved here stay in the
        // application's storage for the rest of this test.
        val prefs = CatalogDictionarySortPreferences(RuntimeEnvironment.getApplication())
        // Nothing saved yet: dictionaries sort by station count, collections by their own order.
        assertEquals("-stations_count", prefs.getOrdering(CatalogDictionaryKind.Genres))
        assertEquals("sort_order", prefs.getOrdering(CatalogDictionaryKind.Collections))

        prefs.setOrdering(CatalogDictionaryKind.Genres, "name")
        prefs.setOrdering(CatalogDictionaryKind.Collections, "-name")
        assertEquals("name", prefs.getOrdering(CatalogDictionaryKind.Genres))
        // Saving an ordering for Genres leaves Countries at its default, so each dictionary kind
        // is stored on its own.
        assertEquals("-stations_count", prefs.getOrdering(CatalogDictionaryKind.Countries))
        assertEquals("-name", prefs.getOrdering(CatalogDictionaryKind.Collections))

        // "sort_order" is a collections-only ordering; a genre list falls back to station count.
        prefs.setOrdering(CatalogDictionaryKind.Genres, "sort_order")
        assertEquals("-stations_count", prefs.getOrdering(CatalogDictionaryKind.Genres))
    }

    @Test
    fun reactionCountersShowAbbreviatedCounts() {
        val texts = renderTexts {
            // 1999 must show as "1k+", so counts round down to the unit. 2,500,000 shows as "2m+".
            StationReactionCounters(likeCount = 1999, dislikeCount = 2_500_000)
        }
        assertTrue(texts.toString(), "1k+" in texts)
        assertTrue(texts.toString(), "2m+" in texts)
        // Negative counts show as zero; the largest count still fits in a short label.
        assertEquals("0", formatStationReactionCount(-5))
        // Int.MAX_VALUE, which is 2,147,483,647, rounds down to "2b+".
        assertEquals("2b+", formatStationReactionCount(Int.MAX_VALUE))
    }

    @Test
    fun twoAdsOnOneSlotIdBothShowInTheStationList() {
        // Station ids 1 to 3 give the names and, through the key builder, distinct list keys.
        val stations = listOf(1, 2, 3).map { StationDto(it, "Station $it", "", emptyList(), emptyList(), null, null, null) }
        // The second ad has no slot of its own, so it falls back to its position, 1: the first slot's id.
        val texts = renderTexts {
            StationItemsWithNativeAdsList(
                stationItems = stations,
                stationKey = { station, index -> buildStationListItemKey(station.id, index) },
                adInsertionIndexes = listOf(0, 1),
                adSlots = listOf(NativeAdSlot(slotId = 1, listIndex = 1)),
                listState = rememberLazyListState(),
                stationContent = { station, _ -> Text(station.name) },
                nativeAdContent = { slotId -> Text("Ad $slotId") },
                premiumPromoContent = {},
            )
        }
        // Both ads render "Ad 1". A repeated slot id must still produce two list items, not one
        // dropped or merged.
        assertEquals(texts.toString(), listOf("Station 1", "Ad 1", "Station 2", "Ad 1", "Station 3"), texts)
    }

    @Test
    fun theFilterSheetsResetButtonSaysReset() {
        val texts = renderTexts { Column { AppFilterSheetActions(enabled = true, onReset = {}, onApply = {}) } }
        // Only the two button labels are expected, with "Show" read before "Reset all" in tree
        // order.
        assertEquals(listOf("Show", "Reset all"), texts)
    }

    private fun renderTexts(content: @Composable () -> Unit): List<String> {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { MaterialTheme { content() } }
        shadowOf(Looper.getMainLooper()).idle()
        val frame = activity.findViewById<ViewGroup>(android.R.id.content)!!
        val composeView = frame.getChildAt(0) as ViewGroup
        val root = composeView.getChildAt(0) as ViewRootForTest
        // Unmerged nodes keep each Text separate. flatMap is used because a node's Text property
        // is a list of strings.
        return root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false)
            .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
    }
}
