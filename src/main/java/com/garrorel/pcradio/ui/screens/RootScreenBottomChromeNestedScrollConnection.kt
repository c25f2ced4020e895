/*
 * Turns nested pre-scroll deltas from a child list into show/hide decisions for the bottom chrome
 * and, optionally, for the bottom player's size. It also reports scroll and fling activity to the
 * RootScrollActivityTracker. Each user-driven vertical delta is added to a shared
 * BottomChromeScrollAccumulator. Once that sum crosses the collapse or expand threshold, the two
 * MutableState values are switched and the sum is reset. The connection never consumes scroll or
 * velocity, so the child list scrolls exactly as it would without it. The constructor flags are
 * fixed at construction, so new flag values need a new connection.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity
import com.garrorel.pcradio.ui.components.PlayerUiState
import kotlinx.coroutines.Job
import kotlin.coroutines.coroutineContext

internal class `RootScreenBottomChromeNestedScrollConnection`(
    private val rootScrollActivityTracker: RootScrollActivityTracker,
    private val isBottomChromeAutoHideEnabled: Boolean,
    private val shouldMinimizeBottomPlayerOnScroll: Boolean,
    private val bottomChromeAccumulator: BottomChromeScrollAccumulator,
    private val scrollChromeCollapseThresholdPx: Float,
    private val isBottomPlayerOverlayVisible: Boolean,
    private val scrollChromeExpandThresholdPx: Float,
    private val isBottomChromeExpandedDelegate: MutableState<Boolean>,
    private val bottomPlayerUiStateDelegate: MutableState<PlayerUiState>,
) : NestedScrollConnection {
    /**
     * Reports the fling end with the Job of the coroutine running this callback, which may be
     * null.
     */
    override suspend fun onPostFling(
        consumed: Velocity,
        available: Velocity,
    ): Velocity {
        rootScrollActivityTracker.onFlingFinished(coroutineContext[Job])
        return Velocity.Zero
    }

    override fun onPostScroll(
        consumed: Offset,
        available: Offset,
        source: NestedScrollSource,
    ): Offset {
        return super.onPostScroll(consumed, available, source)
    }

    override suspend fun onPreFling(available: Velocity): Velocity {
        rootScrollActivityTracker.onFlingStarted(coroutineContext[Job])
        return Velocity.Zero
    }

    override fun onPreScroll(
        available: Offset,
        source: NestedScrollSource,
    ): Offset {
        // Any nonzero delta counts as activity, including horizontal and non-user ones, before the
        // filters below run.
        if (available != Offset.Zero) {
            rootScrollActivityTracker.onScroll()
        }
        val dy = available.y
        if (dy == 0f) return Offset.Zero
        // Учитываем только активный пользовательский скролл списка.
        // Флинг и программная прокрутка не должны скрывать нижнюю панель.
        if (source != NestedScrollSource.UserInput) return Offset.Zero
        if (!isBottomChromeAutoHideEnabled) return Offset.Zero
        // A negative dy builds toward a collapse. For example, with a threshold of 48 px, deltas
        // of -20, -20 and -10 sum to -50, which is at most -48, so the chrome collapses and the
        // sum returns to 0.
        if (dy < 0f) {
            // Hiding is only pursued while there is something to hide: the chrome is expanded, or
            // the player can still shrink to MICRO.
            val shouldHideChrome =
                isBottomChromeExpandedDelegate.value ||
                    (
                        shouldMinimizeBottomPlayerOnScroll &&
                            bottomPlayerUiStateDelegate.value != PlayerUiState.MICRO
                    )
            // Clearing the sum here stops a stale partial sum from triggering a collapse later.
            if (!shouldHideChrome) {
                bottomChromeAccumulator.px = 0f
                return Offset.Zero
            }
            // A leftover positive sum from the opposite direction is dropped, so each reversal
            // starts counting from zero.
            if (bottomChromeAccumulator.px > 0) bottomChromeAccumulator.px = 0f
            bottomChromeAccumulator.px += dy
            if (bottomChromeAccumulator.px <= -scrollChromeCollapseThresholdPx) {
                isBottomChromeExpandedDelegate.value = false
                // The chrome collapses regardless, but the player is only resized while its
                // overlay is visible.
                if (shouldMinimizeBottomPlayerOnScroll && isBottomPlayerOverlayVisible) {
                    bottomPlayerUiStateDelegate.value = PlayerUiState.MICRO
                }
                bottomChromeAccumulator.px = 0f
            }
        } else {
            // Прокрутка в сторону +Y: снова разворачиваем нижнюю панель.
            val shouldShowChrome =
                !isBottomChromeExpandedDelegate.value ||
                    (
                        shouldMinimizeBottomPlayerOnScroll &&
                            bottomPlayerUiStateDelegate.value != PlayerUiState.MINI
                    )
            if (!shouldShowChrome) {
                bottomChromeAccumulator.px = 0f
                return Offset.Zero
            }
            if (bottomChromeAccumulator.px < 0) bottomChromeAccumulator.px = 0f
            bottomChromeAccumulator.px += dy
            // For example, with an expand threshold of 48 px, deltas of 30 and 25 reach 55, so the
            // chrome expands and the sum resets.
            if (bottomChromeAccumulator.px >= scrollChromeExpandThresholdPx) {
                isBottomChromeExpandedDelegate.value = true
                if (shouldMinimizeBottomPlayerOnScroll && isBottomPlayerOverlayVisible) {
                    bottomPlayerUiStateDelegate.value = PlayerUiState.MINI
                }
                bottomChromeAccumulator.px = 0f
            }
        }
        return Offset.Zero
    }
}
