/*
 * Lets the user long-press a favorite country row and drag it to a new place in the shared
 * favoriteList, then saves the new order. All drag state lives in MutableState holders owned by
 * the caller and is read and written through the get/set helpers, so the row and other composables
 * see the same values. Each drag step adds the vertical movement to both the visual offset and a
 * swap accumulator, then passes the accumulator to applyReorderSwapMutation, which returns the new
 * index and the leftover distance. Ending or cancelling clears the drag state, bumps
 * dragInputRestartKey and stops auto-scroll. End always saves on an IO coroutine, while cancel
 * saves only if a swap happened.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

import com.garrorel.pcradio.data.dto.CountryDto
import com.garrorel.pcradio.data.dto.FavoriteCountryDao
import com.garrorel.pcradio.data.dto.FavoriteCountryDto
import com.garrorel.pcradio.domain.country.PinnedCountryList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Drag-to-reorder gesture handler: long-press to start drag, move to set offset/swap,
 * up to commit persistence, cancel to persist the current order only if items were moved.
 */
class DragReorderHandler(
    private val country: CountryDto,
    private val favoriteList: SnapshotStateList<CountryDto>,
    private val draggingId: MutableState<Int?>,
    private val draggingIndex: MutableState<Int?>,
    private val dragOffsetY: MutableState<Float>,
    private val swapAccumY: MutableState<Float>,
    private val isReordering: MutableState<Boolean>,
    private val movedDuringDrag: MutableState<Boolean>,
    private val autoScrollController: ReorderAutoScrollController,
    private val dragInputRestartKey: MutableState<Int>,
    private val countryDao: FavoriteCountryDao,
    private val listState: LazyListState,
    private val pendingOrder: MutableState<Int?>,
    private val density: Density,
    private val index: Int,
    private val pinnedCountryList: PinnedCountryList,
    private val itemHeightsPx: SnapshotStateMap<Int, Int>,
) : PointerInputEventHandler {

    /**
     * Runs as the pointer-input block for one row, with `country` and `index` fixed to that row
     * when the handler is built.
     */
    override suspend fun PointerInputScope.invoke() {
        // onDragStart runs first, then onDrag repeatedly, then either onDragEnd or onDragCancel.
        // In onDrag, the row's current position is looked up by draggingId, because earlier swaps
        // may have moved it away from `index`. If no item is being dragged, `index` is used, and a
        // -1 "not found" result is clamped to 0.
        detectDragGesturesAfterLongPress(
            onDragStart = {
                setDraggingId(draggingId, country.id)
                setDraggingIndex(draggingIndex, favoriteList.indexOfFirst { item -> item.id == country.id }.takeIf { foundIndex -> foundIndex >= 0 })
                setDragOffsetY(dragOffsetY, 0f)
                setSwapAccumY(swapAccumY, 0f)
                setIsReordering(isReordering, true)
                setMovedDuringDrag(movedDuringDrag, false)
            },
            onDragEnd = {
                val defaultCountryWasFirst = favoriteList.firstOrNull()?.id == country.id
                val orderedBeforePersist = favoriteList.toList()
                setDraggingIndex(draggingIndex, null)
                setDraggingId(draggingId, null)
                setDragOffsetY(dragOffsetY, 0f)
                setSwapAccumY(swapAccumY, 0f)
                setDragInputRestartKey(dragInputRestartKey, getDragInputRestartKey(dragInputRestartKey) + 1)
                autoScrollController.stop()
                CoroutineScope(Dispatchers.IO).launch {
                    // The list copy and the "was first" flag are both captured before any state is
                    // cleared. The coroutine therefore works on a fixed order even if favoriteList
                    // changes later. defaultCountryWasFirst is true only when the dragged country
                    // sits at index 0 when it is dropped.
                    persistReorder(
                        orderedBeforePersist = orderedBeforePersist,
                        countryDao = countryDao,
                        defaultCountryWasFirst = defaultCountryWasFirst,
                        listState = listState,
                        pendingOrder = pendingOrder,
                        isReordering = isReordering
                    )
                }
            },
            onDragCancel = {
                val orderedBeforePersist = favoriteList.toList()
                val movedDuringSession = getMovedDuringDrag(movedDuringDrag)
                setDraggingIndex(draggingIndex, null)
                setDraggingId(draggingId, null)
                setDragOffsetY(dragOffsetY, 0f)
                setSwapAccumY(swapAccumY, 0f)
                setDragInputRestartKey(dragInputRestartKey, getDragInputRestartKey(dragInputRestartKey) + 1)
                autoScrollController.stop()
                if (movedDuringSession) {
                    // Reached only when at least one swap happened during this drag. The captured
                    // order is written on an IO coroutine.
                    CoroutineScope(Dispatchers.IO).launch {
                        try {
                            // Every favorite is rewritten with a 1-based position that follows the
                            // list order, for example [A, B, C] becomes positions 1, 2 and 3.
                            countryDao.replaceAllOrdered(
                                orderedBeforePersist.mapIndexed { i, c ->
                                    FavoriteCountryDto(id = c.id, name = c.name, position = i + 1)
                                }
                            )
                        } catch (e: Exception) {
                        }
                        // The Main-thread step runs after the write attempt, whether the write
                        // finished normally or its exception was caught above.
                        withContext(Dispatchers.Main) {
                            // Passes the saved order and the shared holders so the reordering
                            // flags are resolved on the main thread.
                            applyOrderResult(orderedBeforePersist, pendingOrder, isReordering, movedDuringDrag)
                        }
                    }
                } else {
                    // No swap happened, so nothing is saved; the handler only leaves reordering
                    // mode and clears the moved flag.
                    setIsReordering(isReordering, false)
                    setMovedDuringDrag(movedDuringDrag, false)
                }
            },
            onDrag = { change, dragAmount ->
                change.consume()
                val minHysteresisPx = with(this@DragReorderHandler.density) { 8.dp.toPx() }
                setDragOffsetY(dragOffsetY, getDragOffsetY(dragOffsetY) + dragAmount.y)
                setSwapAccumY(swapAccumY, getSwapAccumY(swapAccumY) + dragAmount.y)

                val currentIndex = (getDraggingId(draggingId)?.let { draggingItemId ->
                    favoriteList.indexOfFirst { it.id == draggingItemId }
                } ?: index).coerceAtLeast(0)
                val hysteresisGateReached = kotlin.math.abs(getSwapAccumY(swapAccumY)) >= minHysteresisPx

                val swapResult = applyReorderSwapMutation(
                    favoriteList = favoriteList,
                    currentIndex = currentIndex,
                    accumulatedDeltaY = getSwapAccumY(swapAccumY),
                    itemHeightPx = { countryDto -> itemHeightsPx[countryDto.id] }
                )
                setDraggingIndex(draggingIndex, swapResult.currentIndex)
                setSwapAccumY(swapAccumY, swapResult.remainingAccumulatedDeltaY)
                setMovedDuringDrag(movedDuringDrag, getMovedDuringDrag(movedDuringDrag) || swapResult.moved)
                if (hysteresisGateReached) {
                    // The gate uses the accumulator value from before the swap mutation. At a
                    // density of 2.0, 8dp is 16px, so a first 10px step does not reach it and does
                    // not trigger auto-scroll.
                    val pinnedItemsCount = if (pinnedCountryList.pinnedCountry != null) 1 else 0
                    // The index is shifted by one when a pinned country is set, so the controller
                    // gets a position offset past that entry.
                    autoScrollController.update(swapResult.currentIndex + pinnedItemsCount)
                }
            }
        )
    }
}
