/*
 * Lays out a list in a LazyColumn with either one item per row or two items side by side, using a
 * column count resolved from the screen size and the width actually available. The composable
 * measures its own width and gets a count from resolveAdaptiveTwoColumnListColumnCount. It builds
 * row models with buildAdaptiveTwoColumnRows, rebuilt only when items or the count change, and
 * renders each row. Every item is drawn with its index in the original list. Optional caller
 * content goes before and after the rows inside the same LazyColumn.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.ui.ads.resolveStationListColumnCount

/**
 * One item placed in a row, with its position in the original list and the key returned by itemKey
 * for it.
 */
internal data class AdaptiveTwoColumnCell<T>(
    val value: T,
    val index: Int,
    val key: Any?
)

/**
 * right is null when the row holds one item, either in single-column mode or for the odd last
 * item; key is the row's LazyColumn key.
 */
internal data class AdaptiveTwoColumnRow<T>(
    val left: AdaptiveTwoColumnCell<T>,
    val right: AdaptiveTwoColumnCell<T>?,
    val key: Any
)

/**
 * Space between the two cells in paired mode; the cells share the rest of the width equally.
 */
val AdaptiveTwoColumnListHorizontalGap = 40.dp

/**
 * Общий список: число колонок (1 или 2) определяет [resolveStationListColumnCount].
 */
@Composable
fun <T> AdaptiveTwoColumnLazyList(
    items: List<T>,
    itemKey: (T, Int) -> Any?,
    listState: LazyListState,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(),
    twoColumns: Boolean = true,
    cellKey: (T, Int) -> Any? = { _, _ -> null },
    beforeContent: (LazyListScope.() -> Unit)? = null,
    footerContent: (LazyListScope.() -> Unit)? = null,
    listModifier: Modifier = Modifier,
    itemContent: @Composable (item: T, index: Int, showDivider: Boolean) -> Unit
) {
    val configuration = LocalConfiguration.current
    BoxWithConstraints(modifier.fillMaxSize()) {
        // The Dp value is truncated to whole dp, so 599.7 dp becomes 599.
        val width = maxWidth.value.toInt()
        val columnCount = resolveAdaptiveTwoColumnListColumnCount(
            screenWidthDp = configuration.screenWidthDp,
            screenHeightDp = configuration.screenHeightDp,
            maxWidthDp = width
        )
        // twoColumns = false forces one item per row whatever the width.
        val effectiveColumnCount = if (twoColumns) columnCount else 1
        // itemKey is not a remember key, so passing a new key lambda alone does not rebuild the
        // rows.
        val rows = remember(items, effectiveColumnCount) {
            buildAdaptiveTwoColumnRows(items, effectiveColumnCount, itemKey)
        }

        LazyColumn(
            modifier = listModifier.fillMaxSize(),
            state = listState,
            contentPadding = contentPadding
        ) {
            beforeContent?.invoke(this)
            // Row keys must be unique within the LazyColumn, including those added by
            // beforeContent and footerContent, or it throws.
            items(
                count = rows.size,
                key = { rowIndex -> rows[rowIndex].key },
                contentType = { rowIndex ->
                    val row = rows[rowIndex]
                    if (effectiveColumnCount == 1) {
                        // With the default cellKey this is null in single-column mode, and
                        // "adaptive_two_column_null" for every paired row.
                        cellKey(row.left.value, row.left.index)
                    } else {
                        "adaptive_two_column_${cellKey(row.left.value, row.left.index)}"
                    }
                }
            ) { rowIndex ->
                val row = rows[rowIndex]
                if (effectiveColumnCount == 1) {
                    // showDivider is false only for the last item overall; with 5 items in pairs
                    // (0,1), (2,3), (4,–), only index 4 gets false.
                    itemContent(
                        row.left.value,
                        row.left.index,
                        row.left.index != items.lastIndex
                    )
                } else {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(AdaptiveTwoColumnListHorizontalGap),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Both boxes take weight 1f, so each cell gets half the width left after
                        // the gap.
                        Box(
                            modifier = Modifier.weight(1f),
                            contentAlignment = Alignment.TopStart
                        ) {
                            itemContent(
                                row.left.value,
                                row.left.index,
                                row.left.index != items.lastIndex
                            )
                        }
                        Box(
                            modifier = Modifier.weight(1f),
                            contentAlignment = Alignment.TopStart
                        ) {
                            val right = row.right
                            if (right != null) {
                                itemContent(
                                    right.value,
                                    right.index,
                                    right.index != items.lastIndex
                                )
                            } else {
                                // When the last row has no right item, this box still takes its
                                // weight, so the left cell stays half width instead of stretching.
                                Spacer(Modifier.width(1.dp))
                            }
                        }
                    }
                }
            }
            footerContent?.invoke(this)
        }
    }
}

internal fun <T> buildAdaptiveTwoColumnRows(
    items: List<T>,
    columnCount: Int,
    itemKey: (T, Int) -> Any?
): List<AdaptiveTwoColumnRow<T>> {
    // No items gives no rows, so only beforeContent and footerContent appear.
    if (items.isEmpty()) return emptyList()
    // Zero or negative counts are treated as one column.
    if (columnCount <= 1) {
        return items.mapIndexed { index, item ->
            val key = itemKey(item, index)
            AdaptiveTwoColumnRow(
                left = AdaptiveTwoColumnCell(item, index, key),
                right = null,
                key = "adaptive_single_$key"
            )
        }
    }
    // items.size is only a capacity hint; paired mode makes (n + 1) / 2 rows, for example 3 rows
    // for 5 items.
    return buildList(items.size) {
        var index = 0
        while (index < items.size) {
            val left = items[index]
            val leftKey = itemKey(left, index)
            // The right cell exists only if a next item does; itemKey is still called for it with
            // its own index.
            val right = if (index + 1 < items.size) {
                val rightItem = items[index + 1]
                AdaptiveTwoColumnCell(rightItem, index + 1, itemKey(rightItem, index + 1))
            } else {
                null
            }
            add(
                AdaptiveTwoColumnRow(
                    left = AdaptiveTwoColumnCell(left, index, leftKey),
                    right = right,
                    key = "adaptive_pair_$leftKey"
                )
            )
            // Steps over both items just placed, so each item lands in exactly one row.
            index += 2
        }
    }
}

/**
 * Passes the three values unchanged to resolveStationListColumnCount and returns its result.
 */
internal fun resolveAdaptiveTwoColumnListColumnCount(
    screenWidthDp: Int,
    screenHeightDp: Int,
    maxWidthDp: Int
): Int = resolveStationListColumnCount(screenWidthDp, screenHeightDp, maxWidthDp)
