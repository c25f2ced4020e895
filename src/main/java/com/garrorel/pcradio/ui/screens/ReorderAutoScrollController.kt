/*
 * Auto-scrolls a lazy list while a dragged item sits near its edges during reordering. Callers
 * pass the dragged item's index to update on every drag change and call stop when the drag ends. A
 * single coroutine scrolls once per frame, recomputing the delta from the latest index each time.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.withFrameNanos
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.math.abs

class ReorderAutoScrollController(
    private val listState: LazyListState,
    private val scope: CoroutineScope,
    private val edgeThresholdPx: Float,
    private val maxScrollPerFramePx: Float,
) {
    /**
     * Holds at most one scroll loop, which update reuses while it is active.
     */
    private var scrollJob: Job? = null
    /**
     * The loop reads this each frame, so later update calls steer it without restarting it; null
     * makes the loop exit.
     */
    private var activeDraggedLazyListIndex: Int? = null

    fun update(draggedLazyListIndex: Int) {
        activeDraggedLazyListIndex = draggedLazyListIndex
        val scrollDelta = calculateScrollDeltaPx(draggedLazyListIndex)
        // Deltas under half a pixel count as zero, so an item away from the edges, or one that is
        // not visible, stops scrolling.
        if (abs(scrollDelta) < 0.5f) {
            stop()
            return
        }
        if (scrollJob?.isActive == true) return

        scrollJob = scope.launch {
            while (isActive) {
                val currentDraggedIndex = activeDraggedLazyListIndex ?: break
                val frameDelta = calculateScrollDeltaPx(currentDraggedIndex)
                if (abs(frameDelta) < 0.5f) break
                listState.scrollBy(frameDelta)
                // Waits for the next frame, so the list scrolls at most once per frame.
                withFrameNanos {}
            }
        }
    }

    fun stop() {
        activeDraggedLazyListIndex = null
        scrollJob?.cancel()
        scrollJob = null
    }

    /**
     * Returns 0 when the dragged index is not among the visible items. Otherwise it passes the
     * item's bounds, the viewport bounds, the threshold, the speed cap and which directions can
     * still scroll to resolveReorderAutoScrollDeltaPx.
     */
    private fun calculateScrollDeltaPx(draggedLazyListIndex: Int): Float {
        val layoutInfo = listState.layoutInfo
        val draggedItem = layoutInfo.visibleItemsInfo.firstOrNull { visibleItem ->
            visibleItem.index == draggedLazyListIndex
        } ?: return 0f
        val lastVisibleItem = layoutInfo.visibleItemsInfo.lastOrNull()
        val canScrollBackward = listState.firstVisibleItemIndex > 0 || listState.firstVisibleItemScrollOffset > 0
        // Forward scrolling is possible while items exist past the last visible one, or while the
        // last visible item extends beyond the viewport end.
        val canScrollForward = lastVisibleItem != null &&
            (lastVisibleItem.index < layoutInfo.totalItemsCount - 1 ||
                lastVisibleItem.offset + lastVisibleItem.size > layoutInfo.viewportEndOffset)

        return resolveReorderAutoScrollDeltaPx(
            itemStart = draggedItem.offset,
            itemEnd = draggedItem.offset + draggedItem.size,
            viewportStart = layoutInfo.viewportStartOffset,
            viewportEnd = layoutInfo.viewportEndOffset,
            threshold = edgeThresholdPx,
            maxSpeed = maxScrollPerFramePx,
            canScrollUp = canScrollBackward,
            canScrollDown = canScrollForward,
        )
    }
}
