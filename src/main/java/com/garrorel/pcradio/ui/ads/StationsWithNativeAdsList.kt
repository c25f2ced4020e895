/*
 * Builds a scrolling station list with native ad rows placed after chosen station positions, an
 * optional header, status line and footer, and a premium promo shown once near the top. The entry
 * composable first turns stations plus ad insertion indexes into one flat list of station and ad
 * items. It then picks one or two columns from the screen shape and available width, and groups
 * that flat list into rows. The LazyColumn renders each row and adds the promo after the row
 * holding the promo station. StationsWithNativeAdsList only supplies a default key builder to that
 * same path.
 */
package com.garrorel.pcradio.ui.ads

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.data.dto.StationDto
import com.garrorel.pcradio.ui.components.PremiumPromoPlacement
import com.garrorel.pcradio.ui.screens.withRootContentBottomInset
import kotlin.math.roundToInt

@Composable
fun StationItemsWithNativeAdsList(
    stationItems: List<StationDto>,
    stationKey: (StationDto, Int) -> String,
    adInsertionIndexes: List<Int>,
    adSlots: List<NativeAdSlot> = emptyList(),
    listState: LazyListState,
    stationContent: @Composable (StationDto, Int) -> Unit,
    nativeAdContent: @Composable (adSlotId: Int) -> Unit,
    headerContent: (@Composable () -> Unit)? = null,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(),
    listTag: String? = null,
    showFooter: Boolean = false,
    footerContent: (@Composable () -> Unit)? = null,
    statusContent: (@Composable () -> Unit)? = null,
    premiumPromoContent: @Composable () -> Unit = { PremiumPromoPlacement() },
) {
    val configuration = LocalConfiguration.current
    // A set gives fast membership tests per station, and duplicate insertion indexes collapse so
    // at most one ad follows any station.
    val adIndexSet = remember(adInsertionIndexes) { adInsertionIndexes.toSet() }
    // The n-th insertion index takes the slot id of the n-th slot, or n itself when there are
    // fewer slots. For example, indexes [2, 5] with one slot of id 7 give {2 to 7, 5 to 1}. If an
    // index repeats, toMap keeps the later pairing.
    val adSlotIdByInsertion = remember(adInsertionIndexes, adSlots) {
        adInsertionIndexes.mapIndexed { adIdx, stationIdx ->
            stationIdx to (adSlots.getOrNull(adIdx)?.slotId ?: adIdx)
        }.toMap()
    }
    // Each ad goes directly after the station whose index it names. Indexes that match no station,
    // such as negative ones or ones past the end, add nothing.
    val listItems = remember(stationItems, adIndexSet, adSlotIdByInsertion) {
        buildList {
            stationItems.forEachIndexed { index, item ->
                add(StationListItem.Station(item, index, stationKey(item, index)))
                if (index in adIndexSet) {
                    add(StationListItem.NativeAd(adSlotIdByInsertion[index] ?: adSlotIdByInsertion.size, index))
                }
            }
        }
    }
    BoxWithConstraints(modifier = modifier) {
        // maxWidth is infinite under a horizontally unbounded parent and can be zero before
        // layout. In those cases the screen width is used so the column count still gets a usable
        // number.
        val resolvedMaxWidthDp = maxWidth.value
            .takeIf { it.isFinite() && it > 0f }
            ?.roundToInt()
            ?: configuration.screenWidthDp
        // Keyed on both screen dimensions and the measured width, so rotating or resizing
        // recomputes the column count.
        val columnCount = remember(
            configuration.screenWidthDp,
            configuration.screenHeightDp,
            resolvedMaxWidthDp,
        ) {
            resolveStationListColumnCount(
                screenWidthDp = configuration.screenWidthDp,
                screenHeightDp = configuration.screenHeightDp,
                widthDp = resolvedMaxWidthDp,
            )
        }
        // Regrouping only happens when the flat item list or the column count changes, not on
        // every recomposition.
        val adaptiveRows = remember(listItems, columnCount) {
            buildStationListAdaptiveRows(listItems, columnCount)
        }
        val listModifier = if (listTag != null) {
            Modifier.fillMaxSize().testTag(listTag)
        } else {
            Modifier.fillMaxSize()
        }

        LazyColumn(
            modifier = listModifier,
            state = listState,
            contentPadding = contentPadding.withRootContentBottomInset(),
        ) {
            headerContent?.let { content ->
                item(key = "header", contentType = StationListContentType.Header) {
                    content()
                }
            }
            statusContent?.let { content ->
                item(key = "list_status", contentType = "list_status") {
                    content()
                }
            }
            // Row keys come from the row objects. Station keys therefore need to be unique across
            // the list, or LazyColumn rejects duplicate keys.
            items(
                count = adaptiveRows.size,
                key = { index -> adaptiveRows[index].key },
                contentType = { index -> adaptiveRows[index].contentType },
            ) { index ->
                val row = adaptiveRows[index]
                // The promo sits inside the same lazy item as its row, so it scrolls with that row
                // and needs no key of its own.
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    when (row) {
                        is StationListAdaptiveRow.Single -> {
                            renderStationListItem(
                                item = row.item,
                                stationContent = stationContent,
                                nativeAdContent = nativeAdContent,
                            )
                        }
                        is StationListAdaptiveRow.StationPair -> {
                            // Both cells get equal weight, so in two-column mode each station gets
                            // half the row width minus the 12 dp gap.
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(12.dp),
                                verticalAlignment = Alignment.Top,
                            ) {
                                StationListGridCell(
                                    station = row.first,
                                    stationContent = stationContent,
                                    modifier = Modifier.weight(1f),
                                )
                                if (row.second != null) {
                                    StationListGridCell(
                                        station = row.second,
                                        stationContent = stationContent,
                                        modifier = Modifier.weight(1f),
                                    )
                                } else {
                                    // A lone station still gets only half the width because this
                                    // spacer fills the empty second cell.
                                    Spacer(modifier = Modifier.weight(1f))
                                }
                            }
                        }
                    }

                    // The promo goes after the row holding the third station (or the last one in shorter lists).
                    val promoIndex = minOf(2, stationItems.lastIndex)
                    // The promo station index is compared against every station in the row, so in
                    // two-column mode the promo follows the pair that contains it. With an empty
                    // station list promoIndex is -1, no station matches, and no promo is shown.
                    val showPromoAfterRow = when (row) {
                        is StationListAdaptiveRow.Single -> {
                            val item = row.item
                            item is StationListItem.Station && item.stationIndex == promoIndex
                        }
                        is StationListAdaptiveRow.StationPair -> {
                            row.first.stationIndex == promoIndex ||
                                (row.second != null && row.second.stationIndex == promoIndex)
                        }
                    }
                    if (showPromoAfterRow) {
                        premiumPromoContent()
                    }
                }
            }
            // The footer is only added when it is both requested and supplied; a footer lambda
            // alone does nothing.
            if (showFooter && footerContent != null) {
                item(key = "footer", contentType = StationListContentType.Footer) {
                    footerContent()
                }
            }
        }
    }
}

/**
 * Wraps one station in a Row so the caller's weight modifier sets the cell width while the content
 * stays top-start aligned.
 */
@Composable
internal fun StationListGridCell(
    station: StationListItem.Station,
    stationContent: @Composable (StationDto, Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        stationContent(station.station, station.stationIndex)
    }
}

/**
 * Keys each station by its id and its position, so the same station appearing twice still gets
 * distinct lazy keys. The status line and the promo override are not exposed, so the promo default
 * always applies.
 */
@Composable
fun StationsWithNativeAdsList(
    stations: List<StationDto>,
    adInsertionIndexes: List<Int>,
    adSlots: List<NativeAdSlot> = emptyList(),
    listState: LazyListState,
    stationContent: @Composable (StationDto, Int) -> Unit,
    nativeAdContent: @Composable (adSlotId: Int) -> Unit,
    headerContent: (@Composable () -> Unit)? = null,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(),
    listTag: String? = null,
    showFooter: Boolean = false,
    footerContent: (@Composable () -> Unit)? = null,
) {
    StationItemsWithNativeAdsList(
        stationItems = stations,
        stationKey = { station, index -> buildStationListItemKey(station.id, index) },
        adInsertionIndexes = adInsertionIndexes,
        adSlots = adSlots,
        listState = listState,
        stationContent = stationContent,
        nativeAdContent = nativeAdContent,
        headerContent = headerContent,
        modifier = modifier,
        contentPadding = contentPadding,
        listTag = listTag,
        showFooter = showFooter,
        footerContent = footerContent,
    )
}

/**
 * For example, station id 42 at position 3 gives "station_42_3".
 */
fun buildStationListItemKey(stationId: Int, index: Int): String = "station_${stationId}_$index"

/**
 * Two columns only when the screen is landscape and the available width is at least 840 dp. A 900
 * by 400 screen with 900 dp available gives 2. The same width in portrait, or 700 dp in landscape,
 * gives 1.
 */
internal fun resolveStationListColumnCount(
    screenWidthDp: Int,
    screenHeightDp: Int,
    widthDp: Int,
): Int {
    // A square screen counts as portrait.
    val isLandscape = screenWidthDp > screenHeightDp
    return if (isLandscape && widthDp >= 840) {
        2
    } else {
        1
    }
}

/**
 * Maps a flat item to its slot: stations get their original index and ads get their resolved slot
 * id.
 */
@Composable
internal fun renderStationListItem(
    item: StationListItem,
    stationContent: @Composable (StationDto, Int) -> Unit,
    nativeAdContent: @Composable (adSlotId: Int) -> Unit,
) {
    when (item) {
        is StationListItem.Station -> stationContent(item.station, item.stationIndex)
        is StationListItem.NativeAd -> nativeAdContent(item.slotId)
    }
}

/**
 * Any column count below 2, including zero or negative values, yields one row per item in the
 * original order.
 */
internal fun buildStationListAdaptiveRows(
    items: List<StationListItem>,
    columnCount: Int,
): List<StationListAdaptiveRow> {
    if (columnCount < 2) {
        return items.map { StationListAdaptiveRow.Single(it) }
    }

    // Consecutive stations are paired; a native ad closes the pending pair and takes a row of its own.
    val rows = mutableListOf<StationListAdaptiveRow>()
    // Holds a station that is still waiting for a partner, so pairs never cross an ad.
    var pendingStation: StationListItem.Station? = null

    // For example, stations S0, S1, S2, then an ad, then S3 give Pair(S0, S1), Pair(S2, none), the
    // ad alone, and Pair(S3, none).
    items.forEach { item ->
        when (item) {
            is StationListItem.Station -> {
                val pending = pendingStation
                if (pending == null) {
                    pendingStation = item
                } else {
                    rows.add(StationListAdaptiveRow.StationPair(pending, item))
                    pendingStation = null
                }
            }
            is StationListItem.NativeAd -> {
                val pending = pendingStation
                if (pending != null) {
                    rows.add(StationListAdaptiveRow.StationPair(pending, null))
                    pendingStation = null
                }
                rows.add(StationListAdaptiveRow.Single(item))
            }
        }
    }
    // A station left over at the end gets a half-empty pair instead of being dropped.
    val pending = pendingStation
    if (pending != null) {
        rows.add(StationListAdaptiveRow.StationPair(pending, null))
    }
    return rows
}
