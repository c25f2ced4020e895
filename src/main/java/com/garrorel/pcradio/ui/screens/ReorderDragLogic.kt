/*
 * Supports drag-to-reorder lists in Compose. applyReorderSwapMutation moves the dragged item in
 * place and returns its new index and leftover offset for the next drag event.
 * rememberReorderAutoScrollController builds a controller for a LazyListState with density-scaled
 * edge and step sizes, and stops it when it leaves composition. resolveReorderAutoScrollDeltaPx
 * turns an item's distance from the viewport edges into a signed scroll step.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

internal fun <T> applyReorderSwapMutation(
    items: MutableList<T>,
    startIndex: Int,
    startOffset: Float,
    itemHeightPx: (T) -> Int?,
    fallbackHeightPx: Int = 80
): ReorderSwapResult {
    // An empty list or an out-of-range start index leaves the list untouched and returns the
    // inputs unchanged.
    if (items.isEmpty() || startIndex !in items.indices) {
        return ReorderSwapResult(startIndex, startOffset, false)
    }

    var draggedIndex = startIndex
    var consumedOffset = startOffset
    var moved = false

    // A null or non-positive measurement, such as an item not yet laid out, falls back to
    // fallbackHeightPx.
    fun resolveItemHeight(item: T): Int {
        val measured = itemHeightPx(item)
        return measured?.takeIf { it > 0 } ?: fallbackHeightPx
    }

    // Swap once the drag passes 35% of the dragged item's height.
    val currentHeight = resolveItemHeight(items[draggedIndex])
    // The threshold is set once from the starting item and is not recomputed after each swap.
    val swapThreshold = currentHeight * 0.35f

    while (consumedOffset > swapThreshold && draggedIndex < items.lastIndex) {
        val removed = items.removeAt(draggedIndex)
        draggedIndex += 1
        items.add(draggedIndex, removed)
        // Subtracting the neighbour's height rebases the offset on the new slot: with height 100,
        // threshold 35 and offset 120, the item swaps once and 20 is left.
        consumedOffset -= resolveItemHeight(items[draggedIndex])
        moved = true
    }

    while (consumedOffset < -swapThreshold && draggedIndex > 0) {
        val removed = items.removeAt(draggedIndex)
        draggedIndex -= 1
        items.add(draggedIndex, removed)
        consumedOffset += resolveItemHeight(items[draggedIndex])
        moved = true
    }

    return ReorderSwapResult(draggedIndex, consumedOffset, moved)
}

@Composable
internal fun rememberReorderAutoScrollController(
    listState: LazyListState
): ReorderAutoScrollController {
    val scope = rememberCoroutineScope()
    val density = LocalDensity.current
    val edgeThresholdPx = remember(density) { with(density) { 72.dp.toPx() } }
    val maxStepPx = remember(density) { with(density) { 18.dp.toPx() } }
    val controller = remember(listState, scope, edgeThresholdPx, maxStepPx) {
        ReorderAutoScrollController(
            listState = listState,
            scope = scope,
            edgeThresholdPx = edgeThresholdPx,
            maxScrollPerFramePx = maxStepPx
        )
    }
    DisposableEffect(controller) {
        onDispose { controller.stop() }
    }
    return controller
}

internal fun resolveReorderAutoScrollDeltaPx(
    itemStart: Int,
    itemEnd: Int,
    viewportStart: Int,
    viewportEnd: Int,
    threshold: Float,
    maxSpeed: Float,
    canScrollUp: Boolean,
    canScrollDown: Boolean
): Float {
    if (threshold <= 0f || maxSpeed <= 0f) return 0f

    val distanceToStart = itemStart - viewportStart
    // The top edge is checked first, so it takes precedence when the item is near both edges.
    if (canScrollUp && distanceToStart < threshold) {
        // The ratio grows from 0 at the zone boundary to 1 at the viewport edge and is clamped to
        // at least 0.25: with threshold 72 and distance 18 it is 0.75, and an item already past
        // the edge clamps to 1.
        val ratio = ((threshold - distanceToStart) / threshold).coerceIn(0.25f, 1f)
        return -maxSpeed * ratio
    }

    val distanceToEnd = viewportEnd - itemEnd
    if (canScrollDown && distanceToEnd < threshold) {
        val ratio = ((threshold - distanceToEnd) / threshold).coerceIn(0.25f, 1f)
        return maxSpeed * ratio
    }

    return 0f
}
