/*
 * Renders a lazily scrolled list whose rows can be reordered by pointer drag or by TV remote
 * up/down keys, and reports the new id order through onOrderCommitted. The list draws and mutates
 * a local state copy of the items. That copy is refilled from the incoming items whenever they
 * change while no drag is active. Drag events feed applyReorderSwapMutation with the measured row
 * heights and pass the resulting index to an auto-scroll controller. A drag that ends or is
 * cancelled goes through commitAndClear, while key moves swap one place and commit at once.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import com.garrorel.pcradio.ui.components.appTvDirectionalEditor
import com.garrorel.pcradio.ui.components.rememberShouldUseTvRemoteFocusVisuals

@Composable
fun <T> FavoriteItemsReorderList(
    items: List<T>,
    itemId: (T) -> Int,
    listState: LazyListState,
    onOrderCommitted: (List<Int>) -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(),
    header: (@Composable () -> Unit)? = null,
    row: @Composable (item: T, isDragged: Boolean, hasDivider: Boolean, rowModifier: Modifier) -> Unit
) {
    // Working copy that the LazyColumn renders; drags and key moves reorder this list, not the
    // caller's items.
    val visibleItems = remember { mutableStateListOf<T>() }
    // Row heights in pixels keyed by item id, refreshed on every layout pass; a row that has not
    // been measured gives null to the swap helper.
    val itemHeights = remember { mutableStateMapOf<Int, Int>() }
    // The gesture and key lambdas live across recompositions, so they read these updated holders
    // rather than values captured when the lambdas were created.
    val currentItems by rememberUpdatedState(items)
    val currentOnOrderCommitted by rememberUpdatedState(onOrderCommitted)
    val currentItemId by rememberUpdatedState(itemId)
    // A null value means no drag is in progress; while it holds an id, changes to items are not
    // copied into visibleItems.
    var draggedId by remember { mutableStateOf<Int?>(null) }
    var accumulatedDeltaY by remember { mutableFloatStateOf(0f) }
    val firstFocusRequester = remember { FocusRequester() }
    val useTvRemoteFocusVisuals = rememberShouldUseTvRemoteFocusVisuals()

    // Keyed on emptiness rather than contents, so focus is requested when the list gains items or
    // the TV mode changes, not on every reorder.
    LaunchedEffect(visibleItems.isNotEmpty(), useTvRemoteFocusVisuals) {
        if (useTvRemoteFocusVisuals && visibleItems.isNotEmpty()) {
            // Waits one frame so the first row's focusRequester is attached before requestFocus is
            // called.
            withFrameNanos {}
            firstFocusRequester.requestFocus()
        }
    }

    val autoScrollController = rememberReorderAutoScrollController(listState)

    LaunchedEffect(items) {
        if (draggedId == null) {
            visibleItems.clear()
            visibleItems += items
        }
    }

    // Commits the new order when only the order changed; otherwise restores the latest items.
    fun commitAndClear(cancelled: Boolean) {
        val nextIds = visibleItems.map(currentItemId)
        val currentIds = currentItems.map(currentItemId)
        // Cancel always restores. Otherwise, with current ids [1,2,3] and visible [2,1,3], the
        // sets match and the order differs, so [2,1,3] is committed. If an id was added or removed
        // meanwhile, the sets differ and the list resets. An unchanged order also resets, which is
        // harmless.
        if (!cancelled && nextIds.toSet() == currentIds.toSet() && nextIds != currentIds) {
            currentOnOrderCommitted(nextIds)
        } else {
            visibleItems.clear()
            visibleItems += currentItems
        }
        draggedId = null
        accumulatedDeltaY = 0f
        autoScrollController.stop()
    }

    LazyColumn(
        modifier = modifier,
        state = listState,
        contentPadding = contentPadding.withRootContentBottomInset()
    ) {
        if (header != null) {
            // A fixed String key, which cannot clash with the Int ids used for rows.
            item(key = "reorder_header") { header() }
        }

        itemsIndexed(
            items = visibleItems,
            key = { _, item -> currentItemId(item) }
        ) { index, item ->
            val id = currentItemId(item)
            val isDragged = draggedId == id
            // Only the last row is drawn without a divider.
            val hasDivider = index != visibleItems.lastIndex

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .onGloballyPositioned { itemHeights[id] = it.size.height },
                contentAlignment = Alignment.TopStart
            ) {
                row(
                    item,
                    isDragged,
                    hasDivider,
                    Modifier
                        .then(
                            if (index == 0) {
                                // Only the row at index 0 carries the requester used by the focus
                                // effect above.
                                Modifier.focusRequester(firstFocusRequester)
                            } else {
                                Modifier
                            }
                        )
                        .appTvDirectionalEditor(
                            onDirection = { keyCode ->
                                val fromIndex = visibleItems.indexOfFirst { currentItemId(it) == id }
                                val targetIndex = when (keyCode) {
                                    androidx.compose.ui.input.key.Key.DirectionUp -> fromIndex - 1
                                    androidx.compose.ui.input.key.Key.DirectionDown -> fromIndex + 1
                                    else -> fromIndex
                                }
                                if (fromIndex >= 0 && targetIndex in visibleItems.indices && fromIndex != targetIndex) {
                                    visibleItems.add(targetIndex, visibleItems.removeAt(fromIndex))
                                    // Unlike a drag, each key move commits immediately.
                                    currentOnOrderCommitted(visibleItems.map(currentItemId))
                                }
                            }
                        )
                        .pointerInput(id) {
                            // Keyed by id, so the detector restarts only when the row holds a
                            // different item, not when its index changes. On each move, the
                            // vertical delta is accumulated and the swap helper returns the
                            // leftover offset, so partial movement carries into the next event.
                            // The row's index is looked up by id, and an id no longer in the list
                            // stops the handling. The index sent to auto-scroll is shifted by one
                            // when a header occupies LazyColumn position 0.
                            detectDragGestures(
                                onDragStart = {
                                    draggedId = id
                                    accumulatedDeltaY = 0f
                                },
                                onDragEnd = { commitAndClear(cancelled = false) },
                                onDragCancel = { commitAndClear(cancelled = true) },
                                onDrag = { change, dragAmount ->
                                    change.consume()
                                    val fromIndex = visibleItems.indexOfFirst { currentItemId(it) == id }
                                    if (fromIndex < 0) return@detectDragGestures

                                    accumulatedDeltaY += dragAmount.y
                                    val swapResult = applyReorderSwapMutation(
                                        items = visibleItems,
                                        startIndex = fromIndex,
                                        startOffset = accumulatedDeltaY,
                                        itemHeightPx = { itemHeights[currentItemId(it)] }
                                    )
                                    accumulatedDeltaY = swapResult.remainingAccumulatedDeltaY
                                    val visibleListIndex = swapResult.currentIndex + if (header != null) 1 else 0
                                    autoScrollController.update(visibleListIndex)
                                }
                            )
                        }
                )
            }
        }
    }
}
