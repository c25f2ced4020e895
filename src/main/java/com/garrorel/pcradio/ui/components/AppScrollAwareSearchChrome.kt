/*
 * Shows a search header above scrollable content and hides or reveals it from the direction of
 * user scrolling. A nested-scroll connection on the outer Column sees each pre-scroll delta. It
 * passes that delta to resolveScrollSearchVisibility and stores the result in state that drives an
 * animated header. The header stays pinned with keepVisible or TV-remote visuals, and resets to
 * shown when enabled or resetKey changes.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll

/**
 * Auto-hide policy for the scroll-aware search header.
 *
 * Only user-driven scrolling changes visibility: scrolling up over content
 * shows the header, scrolling down hides it while the list can still scroll
 * forward, and in every other case the current state is kept.
 */
fun resolveScrollSearchVisibility(
    current: Boolean,
    consumedDeltaY: Float,
    isDrivenByUserInput: Boolean,
    canStillScrollForward: Boolean,
): Boolean {
    if (!isDrivenByUserInput) return current
    return when {
        consumedDeltaY == 0f -> current
        // For example, a delta of +8 shows the header.
        consumedDeltaY > 0f -> true
        // A delta of -8 hides it only while more content lies ahead. At the list's end it keeps
        // the current state.
        canStillScrollForward -> false
        else -> current
    }
}

@Composable
fun AppScrollAwareSearchChrome(
    enabled: Boolean,
    keepVisible: Boolean,
    resetKey: Long,
    canScrollForward: () -> Boolean,
    header: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    val isTvRemote = rememberShouldUseTvRemoteFocusVisuals()
    // On a TV remote the header is always kept shown, so focus never scrolls it away.
    val effectiveKeepVisible = keepVisible || isTvRemote
    // Keyed on enabled and resetKey, so changing either one recreates the state as shown.
    var visible by remember(enabled, resetKey) { mutableStateOf(true) }
    // The connection is remembered, so without this wrapper it would keep calling the first lambda
    // it captured.
    val currentCanScrollForward by rememberUpdatedState(canScrollForward)
    // The keys must match the values that onPreScroll captures. Otherwise a stale enabled or
    // keepVisible value would stay in effect.
    val connection = remember(enabled, effectiveKeepVisible, resetKey) {
        object : NestedScrollConnection {
            // Only onPreScroll is handled; the other callbacks keep their default
            // behavior so child nested-scroll dispatch and flings stay untouched.
            override fun onPreScroll(
                available: Offset,
                source: NestedScrollSource,
            ): Offset {
                if (enabled && !effectiveKeepVisible) {
                    visible = resolveScrollSearchVisibility(
                        current = visible,
                        consumedDeltaY = available.y,
                        isDrivenByUserInput = source == NestedScrollSource.UserInput,
                        canStillScrollForward = currentCanScrollForward(),
                    )
                }
                // Nothing is consumed, so the child list still receives the full delta.
                return Offset.Zero
            }
        }
    }

    Column(modifier = modifier.nestedScroll(connection)) {
        // When disabled the header is gone even if keepVisible is set. The enter and exit
        // animations run for 140 ms and 180 ms and slide by the header's full height.
        AnimatedVisibility(
            visible = enabled && (visible || effectiveKeepVisible),
            enter = expandVertically(animationSpec = tween(140)) + slideInVertically(animationSpec = tween(140)) { -it },
            exit = shrinkVertically(animationSpec = tween(180)) + slideOutVertically(animationSpec = tween(180)) { -it },
        ) {
            Column { header() }
        }
        // The content sits below the header, so hiding the header gives its space back to the
        // list.
        content()
    }
}
