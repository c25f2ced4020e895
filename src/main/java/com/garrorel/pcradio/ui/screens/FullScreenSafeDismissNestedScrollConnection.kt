/*
 * Turns a downward user drag, made while the lazy list sits at its very top, into a dismiss. It
 * adds each qualifying pre-scroll delta to the shared dragDistancePx. Any fling, upward or zero
 * move, or drag away from the top resets that total. Once the total reaches dismissThresholdPx,
 * the connection calls the current onDismiss lambda.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity

/**
 * latestOnDismiss is read at call time, so the connection invokes whichever lambda the State holds
 * at that moment.
 */
private class FullScreenSafeDismissNestedScrollConnection(
    private val contentListState: LazyListState,
    private val dismissThresholdPx: Float,
    private val dragDistancePx: MutableFloatState,
    private val latestOnDismiss: State<() -> Unit>
) : NestedScrollConnection {
    override suspend fun onPreFling(available: Velocity): Velocity {
        // Resetting here makes the next drag start from zero; returning Zero leaves the whole
        // fling velocity to the list.
        dragDistancePx.floatValue = 0f
        return Velocity.Zero
    }

    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        // Fling-driven scrolls never count toward dismissal.
        if (source != NestedScrollSource.UserInput) {
            return Offset.Zero
        }

        val downwardDelta = available.y
        if (downwardDelta <= 0f) {
            dragDistancePx.floatValue = 0f
            return Offset.Zero
        }

        // Both the index and the offset must be zero; index 0 alone could still be partly
        // scrolled.
        val atTop = contentListState.firstVisibleItemIndex == 0 &&
            contentListState.firstVisibleItemScrollOffset == 0

        if (!atTop) {
            dragDistancePx.floatValue = 0f
            return Offset.Zero
        }

        // Accumulate the downward drag while the list is at its top; dismiss once past the threshold
        dragDistancePx.floatValue += downwardDelta
        // With a threshold of 200 and deltas of 80, 80 and 60, the total runs 80, 160, 220, so
        // dismiss fires on the third delta and the total resets.
        if (dragDistancePx.floatValue >= dismissThresholdPx) {
            dragDistancePx.floatValue = 0f
            latestOnDismiss.value.invoke()
            // The final delta is consumed so the list does not also scroll; below the threshold
            // Zero passes the full delta on.
            return Offset(0f, downwardDelta)
        }

        return Offset.Zero
    }
}
