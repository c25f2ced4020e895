/*
 * Builds the long-press drag handler that reorders favorite genres in place. Each drag event adds
 * its vertical delta to the offset and passes the list, the current index and that offset to
 * applyReorderSwapMutation. The returned index and leftover offset are then written back into the
 * shared states. Those states are MutableState holders owned by the caller and read by the list
 * UI. On release or cancel the states are reset, dragInputRestartKey is bumped and auto-scroll is
 * stopped. The order snapshot is then saved on the IO dispatcher and published as pendingOrder.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.data.dto.FavoriteGenreDao
import com.garrorel.pcradio.viewmodel.Genre
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * Creates the [PointerInputEventHandler] for drag-to-reorder gestures on a favorite genre.
 * All state and callbacks are provided explicitly; no inline captures from composable scope.
 */
fun rememberReorderDragHandler(
    genre: Genre,
    favoritesReorderList: SnapshotStateList<Genre>,
    draggingIndex: MutableState<Int?>,
    dragOffsetY: MutableState<Float>,
    movedDuringDrag: MutableState<Boolean>,
    isReordering: MutableState<Boolean>,
    swapAccumY: MutableState<Float>,
    autoScrollController: ReorderAutoScrollController,
    dragInputRestartKey: MutableState<Int>,
    favoriteGenreDao: FavoriteGenreDao,
    listState: LazyListState,
    pendingOrder: MutableState<List<Int>?>,
    density: Density,
    itemHeightsPx: SnapshotStateMap<Int, Int>
): PointerInputEventHandler {
    return ReorderDragHandler(
        favoritesReorderList = favoritesReorderList,
        genre = genre,
        draggingIndex = draggingIndex,
        dragOffsetY = dragOffsetY,
        movedDuringDrag = movedDuringDrag,
        isReordering = isReordering,
        swapAccumY = swapAccumY,
        autoScrollController = autoScrollController,
        dragInputRestartKey = dragInputRestartKey,
        favoriteGenreDao = favoriteGenreDao,
        listState = listState,
        pendingOrder = pendingOrder,
        density = density,
        itemHeightsPx = itemHeightsPx,
    )
}

/**
 * There is one instance per list item, and it locates its row by genre rather than by index. This
 * lets the row be found again after earlier swaps have moved it.
 */
private class ReorderDragHandler(
    private val favoritesReorderList: SnapshotStateList<Genre>,
    private val genre: Genre,
    private val draggingIndex: MutableState<Int?>,
    private val dragOffsetY: MutableState<Float>,
    private val movedDuringDrag: MutableState<Boolean>,
    private val isReordering: MutableState<Boolean>,
    private val swapAccumY: MutableState<Float>,
    private val autoScrollController: ReorderAutoScrollController,
    private val dragInputRestartKey: MutableState<Int>,
    private val favoriteGenreDao: FavoriteGenreDao,
    private val listState: LazyListState,
    private val pendingOrder: MutableState<List<Int>?>,
    private val density: Density,
    private val itemHeightsPx: SnapshotStateMap<Int, Int>
) : PointerInputEventHandler {
    /**
     * Minimum accumulated vertical movement before auto-scroll is refreshed. It is converted to
     * pixels with the current density on every drag event, so 8dp at density 2.75 is 22px.
     */
    private val hysteresisDp: Dp = 8.dp

    /**
     * draggingIndex becomes null if the genre is absent when the drag starts. onDrag then looks
     * the genre up again and clamps a missing result to index 0.
     */
    override suspend fun PointerInputScope.invoke() {
        detectDragGesturesAfterLongPress(
            onDragStart = {
                draggingIndex.value = favoritesReorderList.indexOf(genre).let { idx ->
                    if (idx < 0) null else idx
                }
                dragOffsetY.value = 0f
                movedDuringDrag.value = false
                isReordering.value = true
                swapAccumY.value = 0f
            },
            onDragEnd = {
                val snapshot = favoritesReorderList.toList()
                draggingIndex.value = null
                dragOffsetY.value = 0f
                swapAccumY.value = 0f
                dragInputRestartKey.value += 1
                autoScrollController.stop()
                // Persist the new order in the background and publish it as pending right away.
                CoroutineScope(Dispatchers.IO).launch {
                    // The snapshot is copied before the states are reset, so the save sees the
                    // order at release. The coroutine is not tied to the composition, and
                    // isReordering is left true here and handed over with the snapshot.
                    saveGenreOrderAndRefresh(
                        snapshot = snapshot,
                        favoriteGenreDao = favoriteGenreDao,
                        listState = listState,
                        genre = genre,
                        isReordering = isReordering
                    )
                }
                pendingOrder.value = snapshot.map { it.id }
            },
            onDragCancel = {
                val snapshot = favoritesReorderList.toList()
                draggingIndex.value = null
                dragOffsetY.value = 0f
                swapAccumY.value = 0f
                dragInputRestartKey.value += 1
                autoScrollController.stop()
                if (movedDuringDrag.value) {
                    // A cancelled drag that already swapped rows is still persisted.
                    // saveFavoriteOrder clears isReordering on the main thread after the write,
                    // even when the write throws.
                    CoroutineScope(Dispatchers.IO).launch {
                        saveFavoriteOrder(snapshot, favoriteGenreDao, isReordering)
                    }
                    // This is set right after launching, before the write completes, so the UI can
                    // show the new order at once.
                    pendingOrder.value = snapshot.map { it.id }
                } else {
                    // No row moved, so nothing is saved and the flag is cleared directly.
                    isReordering.value = false
                }
                movedDuringDrag.value = false
            },
            onDrag = { change, dragAmount: Offset ->
                change.consume()
                val hysteresisPx = with(density) { hysteresisDp.toPx() }

                dragOffsetY.value += dragAmount.y
                swapAccumY.value += dragAmount.y

                val from = (draggingIndex.value ?: favoritesReorderList.indexOf(genre)).let { idx ->
                    if (idx < 0) 0 else idx
                }
                val shouldUpdateAutoScroll = abs(swapAccumY.value) >= hysteresisPx
                val mutation = applyReorderSwapMutation(
                    items = favoritesReorderList,
                    initialFromIndex = from,
                    initialDragOffsetY = dragOffsetY.value,
                    heightLookup = { item -> itemHeightsPx[item.id] }
                )
                draggingIndex.value = mutation.currentIndex
                dragOffsetY.value = mutation.remainingAccumulatedDeltaY
                movedDuringDrag.value = movedDuringDrag.value || mutation.moved

                if (shouldUpdateAutoScroll) {
                    // Auto-scroll is first refreshed only once swapAccumY reaches the hysteresis,
                    // for example 22px at density 2.75. swapAccumY is reset only at start, end and
                    // cancel. After crossing the threshold in either direction, it therefore
                    // refreshes on every later event of the gesture.
                    autoScrollController.update(mutation.currentIndex)
                }
            }
        )
    }
}
