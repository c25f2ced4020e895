/*
 * Turns a long-press drag on one favourite language row into live reordering of the shared
 * favourites list, then saves the new order. Every row's handler reads and writes the same state
 * holders and list, so only one drag state exists at a time. A drag start records the dragged id
 * and index. Each move adds to the vertical delta and lets the swap helper move the row. End or
 * cancel clears the drag state, bumps the restart key, stops auto-scroll and writes the order on
 * an IO coroutine.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.data.dto.FavoriteLanguageDao
import com.garrorel.pcradio.data.dto.FavoriteLanguageDto
import com.garrorel.pcradio.data.dto.LanguageDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.abs

/**
 * The index argument is used only when no dragging id is set; an id no longer found in the list
 * gives -1, which is raised to 0. itemHeightsPx maps a language id to its measured row height in
 * pixels.
 */
internal class DragReorderHandler(
    private val language: LanguageDto,
    private val favoriteList: SnapshotStateList<LanguageDto>,
    private val draggingId: MutableState<Int?>,
    private val draggingIndex: MutableState<Int?>,
    private val dragOffsetY: MutableState<Float>,
    private val swapAccumY: MutableState<Float>,
    private val movedDuringDrag: MutableState<Boolean>,
    private val isReordering: MutableState<Boolean>,
    private val autoScrollController: ReorderAutoScrollController,
    private val dragInputRestartKey: MutableState<Int>,
    private val favoriteLanguageDao: FavoriteLanguageDao?,
    private val pendingOrder: MutableState<List<Int>?>,
    private val density: Density,
    private val index: Int,
    private val itemHeightsPx: SnapshotStateMap<Int, Int>
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Drags begin only after a long press, so ordinary taps and scrolls on the row are not
        // taken as reorders.
        detectDragGesturesAfterLongPress(
            onDragStart = {
                draggingId.value = language.id
                draggingIndex.value =
                    favoriteList.indexOfFirst { it.id == language.id }.takeIf { it >= 0 }
                dragOffsetY.value = 0f
                swapAccumY.value = 0f
                movedDuringDrag.value = false
                isReordering.value = true
            },
            onDragEnd = {
                val finalOrder = favoriteList.toList()
                draggingId.value = null
                draggingIndex.value = null
                dragOffsetY.value = 0f
                swapAccumY.value = 0f
                dragInputRestartKey.value = dragInputRestartKey.value + 1
                autoScrollController.stop()
                CoroutineScope(Dispatchers.IO).launch {
                    // The list was copied before the state was cleared, so this saves the order as
                    // it stood when the finger lifted. isReordering is passed on here rather than
                    // reset.
                    saveFavoriteOrder(finalOrder, favoriteLanguageDao, isReordering)
                }
                pendingOrder.value = finalOrder.map { it.id }
            },
            onDragCancel = {
                val finalOrder = favoriteList.toList()
                draggingId.value = null
                draggingIndex.value = null
                dragOffsetY.value = 0f
                swapAccumY.value = 0f
                dragInputRestartKey.value = dragInputRestartKey.value + 1
                autoScrollController.stop()
                if (movedDuringDrag.value) {
                    CoroutineScope(Dispatchers.IO).launch {
                        try {
                            // Positions are written 1-based in list order, so ids [7, 3] store 7
                            // at position 1 and 3 at position 2.
                            val entities = finalOrder.mapIndexed { i, lang ->
                                FavoriteLanguageDto(
                                    lang.id,
                                    lang.name,
                                    i + 1
                                )
                            }
                            favoriteLanguageDao?.replaceAllOrdered(entities)
                        } catch (e: Exception) {
                        }
                        // The reordering state is cleared on the main thread and only after the
                        // write was tried, whether it succeeded or threw.
                        withContext(Dispatchers.Main) {
                            clearReorderingState(isReordering)
                        }
                    }
                    pendingOrder.value = finalOrder.map { it.id }
                } else {
                    // A cancel with no swap has nothing to save, so the flag is dropped at once.
                    isReordering.value = false
                }
                movedDuringDrag.value = false
            },
            onDrag = { change, dragAmount ->
                change.consume()
                val swapStepPx = with(density) { 8.dp.toPx() }
                dragOffsetY.value = dragOffsetY.value + dragAmount.y
                swapAccumY.value = swapAccumY.value + dragAmount.y
                val draggedId = draggingId.value
                val draggedIndex = (draggedId?.let { id ->
                    favoriteList.indexOfFirst { it.id == id }
                } ?: index).coerceAtLeast(0)
                // Auto-scroll threshold is checked against the accumulated delta before the swap consumes it
                val shouldAutoScroll = abs(swapAccumY.value) >= swapStepPx
                val reorderResult = applyReorderSwapMutation(
                    favoriteList,
                    draggedIndex,
                    swapAccumY.value,
                    { lang -> itemHeightsPx[lang.id] }
                )

                draggingIndex.value = reorderResult.currentIndex
                swapAccumY.value = reorderResult.remainingAccumulatedDeltaY
                movedDuringDrag.value = movedDuringDrag.value || reorderResult.moved

                if (shouldAutoScroll) {
                    // Auto-scroll follows only moves where the accumulated delta reached the 8 dp
                    // step. At density 2 that step is 16 px, so one 10 px move does not scroll,
                    // but a second one reaches 20 and does. The index used is the one after any
                    // swap.
                    autoScrollController.update(reorderResult.currentIndex)
                }
            }
        )
    }
}
