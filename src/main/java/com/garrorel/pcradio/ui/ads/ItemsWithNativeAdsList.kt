/*
 * Builds a scrolling list of arbitrary content items with native ad entries inserted after chosen
 * content positions, and can place content two to a row. Items and insertion indexes first become
 * one flat sequence of content and ad entries. That sequence is then grouped into rows by the
 * resolved column count, and the rows are rendered in a LazyColumn, with an optional header at
 * lazy index 0 and an optional footer last. One effect scrolls once to a keyed item, and another
 * reports the topmost visible content item. A premium promo can be drawn under the row holding the
 * content item at position two.
 */
package com.garrorel.pcradio.ui.ads

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration

import com.garrorel.pcradio.ui.components.PremiumPromoPlacement
import com.garrorel.pcradio.ui.screens.withRootContentBottomInset

import kotlinx.coroutines.flow.distinctUntilChanged

import kotlin.math.roundToInt

@Composable
fun ItemsWithNativeAdsList(
    items: List<Any>,
    adInsertionIndexes: List<Int>,
    nativeAdSlots: List<NativeAdSlot> = emptyList(),
    listState: LazyListState,
    itemKey: (Any) -> Any,
    itemContent: @Composable (Any, Int) -> Unit,
    nativeAdContent: @Composable (Int) -> Unit,
    headerContent: (@Composable () -> Unit)? = null,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(),
    showFooter: Boolean = false,
    footer: @Composable (() -> Unit)? = null,
    useAdaptiveColumns: Boolean = false,
    premiumPromoEnabled: Boolean = false,
    initialScrollItemKey: Any? = null,
    initialScrollItemOffsetPx: Int = 0,
    onFirstVisibleContentItemChange: (Any, Int, Int) -> Unit = { _, _, _ -> }
) {
    val configuration = LocalConfiguration.current
    // Set lookup keeps the membership test in the build loop cheap, and remember rebuilds it only
    // when the index list changes.
    val adInsertionIndexSet = remember(adInsertionIndexes) { adInsertionIndexes.toSet() }
    // Maps a content index to the slot id of the ad placed after it; falls back to the ad's position.
    val adIndexToSlotId = remember(adInsertionIndexes, nativeAdSlots) {
        adInsertionIndexes.mapIndexed { index, contentIndex ->
            contentIndex to (nativeAdSlots.getOrNull(index)?.slotId ?: index)
        }.toMap()
    }
    // Each ad entry follows the content entry at its index. For example, items [A, B, C] with
    // insertion indexes [1] give A, B, ad, C. Indexes outside the item range never match, so they
    // add nothing.
    val listItems = remember(items, adInsertionIndexSet, adIndexToSlotId, itemKey) {
        buildList {
            // Content keys join the caller's key with the position, so two items with equal keys
            // at different positions still get distinct lazy keys.
            items.forEachIndexed { index, item ->
                add(
                    ListItem.Content(
                        item = item,
                        itemIndex = index,
                        key = buildContentListItemKey(itemKey(item), index)
                    )
                )
                if (index in adInsertionIndexSet) {
                    add(ListItem.NativeAd(slotId = adIndexToSlotId[index] ?: adIndexToSlotId.size, itemIndex = index))
                }
            }
        }
    }
    // This is the position of the third item, or the last one in shorter lists: with 10 items it
    // is 2, with 2 items it is 1. An empty list gives -1, which matches no item, so no promo is
    // drawn.
    val premiumSlotIndex = minOf(2, items.lastIndex)
    BoxWithConstraints(modifier = modifier) {
        // The list's own measured width, rounded to whole dp, is passed on with the screen size,
        // so the column count can follow the space this list actually has.
        val widthDp = maxWidth.value.roundToInt()
        val columnCount = remember(
            useAdaptiveColumns,
            configuration.screenWidthDp,
            configuration.screenHeightDp,
            widthDp
        ) {
            resolveItemsWithNativeAdsListColumnCount(
                useAdaptiveColumns = useAdaptiveColumns,
                screenWidthDp = configuration.screenWidthDp,
                screenHeightDp = configuration.screenHeightDp,
                listWidthDp = widthDp
            )
        }
        // Rows are rebuilt whenever the flat sequence or the column count changes. The lazy
        // indexes below refer to these rows, not to items.
        val adaptiveRows = remember(listItems, columnCount) {
            buildAdaptiveItemsWithNativeAdsRows(listItems, columnCount)
        }
        // Keyed on the target key, so a new initialScrollItemKey resets the flag and allows one
        // more initial scroll.
        var hasAppliedInitialScroll by remember(initialScrollItemKey) { mutableStateOf(false) }
        val currentOnFirstVisibleContentItemChange by rememberUpdatedState(onFirstVisibleContentItemChange)

        // Rerunning on new rows lets the scroll happen once the target item arrives. If it is not
        // found yet, the effect returns without setting the flag and tries again on the next
        // rebuild.
        LaunchedEffect(initialScrollItemKey, initialScrollItemOffsetPx, adaptiveRows) {
            if (initialScrollItemKey == null) return@LaunchedEffect
            if (hasAppliedInitialScroll) return@LaunchedEffect
            val hasHeaderOffset = headerContent != null
            val listIndex = adaptiveRows.indexOfFirst { row ->
                rowContainsContentKey(row, initialScrollItemKey, itemKey)
            }
            if (listIndex < 0) return@LaunchedEffect
            // The header takes lazy index 0, so row indexes move up by one when it is present. A
            // negative offset is clamped to 0.
            listState.scrollToItem(listIndex + if (hasHeaderOffset) 1 else 0, initialScrollItemOffsetPx.coerceAtLeast(0))
            hasAppliedInitialScroll = true
        }

        // The callback is held through rememberUpdatedState, so this collector always calls the
        // latest lambda without restarting when only the callback changes.
        LaunchedEffect(listState, adaptiveRows) {
            val hasHeaderOffset = headerContent != null
            snapshotFlow {
                val layoutInfo = listState.layoutInfo
                var visibleContent: VisibleContentItem? = null
                for (visibleItem in layoutInfo.visibleItemsInfo) {
                    // Subtracting the header offset maps the header to -1 and the footer past the
                    // end, and getOrNull turns both into null. Ad-only rows give no content
                    // either, so the loop moves on to the next visible row.
                    val contentRow = adaptiveRows.getOrNull(visibleItem.index - if (hasHeaderOffset) 1 else 0)
                    val content = contentRow?.let(::firstContent)
                    if (content != null) {
                        visibleContent = VisibleContentItem(
                            item = content.item,
                            itemIndex = content.itemIndex,
                            offsetPx = visibleItem.offset
                        )
                        break
                    }
                }
                // distinctUntilChanged drops values equal to the previous one, and null results
                // (no content on screen) are never reported.
                visibleContent
            }
                .distinctUntilChanged()
                .collect { visibleContent ->
                    if (visibleContent != null) {
                        currentOnFirstVisibleContentItemChange(
                            visibleContent.item,
                            visibleContent.itemIndex,
                            visibleContent.offsetPx
                        )
                    }
                }
        }
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            contentPadding = contentPadding.withRootContentBottomInset()
        ) {
            if (headerContent != null) {
                item(key = "header") { headerContent() }
            }

            items(
                count = adaptiveRows.size,
                key = { index ->
                    when (val row = adaptiveRows[index]) {
                        is AdaptiveListRow.Single -> listItemLazyKey(row.item)
                        is AdaptiveListRow.ContentPair ->
                            "content_pair_${row.left.key}_${row.right?.key ?: "empty"}"
                    }
                },
                contentType = { null }
            ) { index ->
                val isPremiumPromoSlot = when (val row = adaptiveRows[index]) {
                    is AdaptiveListRow.Single -> (row.item as? ListItem.Content)?.itemIndex == premiumSlotIndex
                    is AdaptiveListRow.ContentPair ->
                        row.left.itemIndex == premiumSlotIndex || row.right?.itemIndex == premiumSlotIndex
                }
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    when (val row = adaptiveRows[index]) {
                        is AdaptiveListRow.Single -> RenderListItemWithNativeAd(row.item, itemContent, nativeAdContent)
                        is AdaptiveListRow.ContentPair -> Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            ItemsWithNativeAdsGridCell(scope = this) {
                                itemContent(row.left.item, row.left.itemIndex)
                            }
                            Spacer(modifier = Modifier.width(ItemsWithNativeAdsListTokens.columnSpacing))
                            val right = row.right
                            if (right != null) {
                                ItemsWithNativeAdsGridCell(scope = this) {
                                    itemContent(right.item, right.itemIndex)
                                }
                            } else {
                                // The weighted spacer takes the missing cell's share, so a lone
                                // left item keeps the same width as in a full pair.
                                Spacer(modifier = Modifier.weight(1f))
                            }
                        }
                    }
                    if (premiumPromoEnabled && isPremiumPromoSlot) {
                        PremiumPromoPlacement()
                    }
                }
            }

            if (showFooter && footer != null) {
                item(key = "footer") { footer() }
            }
        }
    }
}

@Composable
internal fun RenderListItemWithNativeAd(
    item: ListItem,
    itemContent: @Composable (Any, Int) -> Unit,
    nativeAdContent: @Composable (Int) -> Unit
) {
    // Content entries pass the item and its original position in items. Ad entries pass only the
    // slot id.
    when (item) {
        is ListItem.Content -> {
            itemContent(item.item, item.itemIndex)
        }

        is ListItem.NativeAd -> {
            nativeAdContent(item.slotId)
        }
    }
}

@Composable
internal fun ItemsWithNativeAdsGridCell(scope: RowScope, content: @Composable () -> Unit) {
    with(scope) {
        Box(
            modifier = Modifier.weight(1f),
            contentAlignment = Alignment.TopStart
        ) {
            content()
        }
    }
}

// Pairs consecutive content items into rows; native ads always take a full row of their own.
internal fun buildAdaptiveItemsWithNativeAdsRows(
    listItems: List<ListItem>,
    columnCount: Int
): List<AdaptiveListRow> {
    // With one column, each entry gets its own row, ads included.
    if (columnCount < 2) {
        return listItems.map(AdaptiveListRow::Single)
    }
    val rows = mutableListOf<AdaptiveListRow>()
    // Holds a content item still waiting for a partner. Any count of 2 or more gives at most two
    // items per row. For example, [C0, C1, C2, ad, C3] gives pair(C0, C1), pair(C2, none), ad,
    // pair(C3, none).
    var pendingLeft: ListItem.Content? = null
    listItems.forEach { listItem ->
        when (listItem) {
            is ListItem.Content -> {
                val left = pendingLeft
                if (left == null) {
                    pendingLeft = listItem
                } else {
                    rows.add(AdaptiveListRow.ContentPair(left = left, right = listItem))
                    pendingLeft = null
                }
            }

            is ListItem.NativeAd -> {
                // An unpaired item is flushed as a half row before the ad, so content never pairs
                // across an ad.
                pendingLeft?.let { rows.add(AdaptiveListRow.ContentPair(left = it, right = null)) }
                pendingLeft = null
                rows.add(AdaptiveListRow.Single(listItem))
            }
        }
    }
    // Flushes a trailing odd item as a half row.
    pendingLeft?.let { rows.add(AdaptiveListRow.ContentPair(left = it, right = null)) }
    return rows
}

internal fun resolveItemsWithNativeAdsListColumnCount(
    useAdaptiveColumns: Boolean,
    screenWidthDp: Int,
    screenHeightDp: Int,
    listWidthDp: Int
): Int {
    // Adaptive columns off always means a single column, whatever the screen size.
    if (!useAdaptiveColumns) return 1
    return resolveStationListColumnCount(screenWidthDp, screenHeightDp, listWidthDp)
}

internal fun rowContainsContentKey(
    row: AdaptiveListRow,
    contentKey: Any?,
    itemKey: (Any) -> Any?
): Boolean = when (row) {
    is AdaptiveListRow.Single -> {
        val content = row.item as? ListItem.Content ?: return false
        // Compares the caller's raw item key, not the position-suffixed lazy key. Ad rows never
        // match.
        itemKey(content.item) == contentKey
    }

    is AdaptiveListRow.ContentPair ->
        itemKey(row.left.item) == contentKey ||
            row.right?.let { itemKey(it.item) == contentKey } == true
}

/**
 * Only the left cell of a pair is checked, since it always holds content. The right cell is
 * ignored.
 */
internal fun firstContent(row: AdaptiveListRow): ListItem.Content? = when (row) {
    is AdaptiveListRow.Single -> row.item as? ListItem.Content
    is AdaptiveListRow.ContentPair -> row.left
}

internal fun listItemLazyKey(item: ListItem): String = when (item) {
    is ListItem.Content -> item.key
    is ListItem.NativeAd -> "native_ad_${item.slotId}_${item.itemIndex}"
}

/**
 * For example, item key "abc" at position 4 gives "content_abc_4".
 */
internal fun buildContentListItemKey(itemKey: Any, itemIndex: Int): String =
    "content_${itemKey}_${itemIndex}"
