/*
 * A launched effect watches the list's first and last visible indices and asks for matching slots
 * to be preloaded. A disposable effect calls onClear when the composable leaves.
 */
package com.garrorel.pcradio.ui.ads

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Preloads the native ads of the slots on screen and of the next [prefetchAhead] slots below it
 * while the list scrolls; the cache is cleared when ads are off and when the list leaves.
 */
@Composable
fun NativeAdsPrefetchEffect(
    listState: LazyListState,
    slots: List<NativeAdSlot>,
    nativeAdUnitId: String,
    shouldShowAds: Boolean,
    onPreloadVisible: (List<Int>, String) -> Unit,
    onClear: () -> Unit,
    prefetchAhead: Int = 1,
    isActive: Boolean = true,
) {
    // Lets the running effect call the newest lambdas without restarting when only the callbacks
    // change.
    val currentPreload by rememberUpdatedState(onPreloadVisible)
    val currentClear by rememberUpdatedState(onClear)
    LaunchedEffect(listState, slots, nativeAdUnitId, shouldShowAds, isActive, prefetchAhead) {
        if (!shouldShowAds) {
            currentClear()
            return@LaunchedEffect
        }
        // Unlike the ads-off case above, an inactive effect returns without calling onClear.
        if (!isActive) return@LaunchedEffect
        snapshotFlow {
            val visible = listState.layoutInfo.visibleItemsInfo
            (visible.firstOrNull()?.index ?: 0) to (visible.lastOrNull()?.index ?: 0)
        }
            .distinctUntilChanged()
            .collect { (first, last) ->
                val onScreen = slots.filter { it.listIndex in first..last }
                // Takes the first matches in slots order, so slots should be sorted by listIndex.
                // With visible range 3..7, slots at 5, 9 and 12 and prefetchAhead 1, the slots at
                // 5 and 9 are due.
                val below = slots.filter { it.listIndex > last }.take(prefetchAhead)
                val due = (onScreen + below).map { it.slotId }
                if (due.isNotEmpty()) currentPreload(due, nativeAdUnitId)
            }
    }
    // Keyed on Unit, so it clears only when the composable leaves, not when the launched effect's
    // keys change.
    DisposableEffect(Unit) {
        onDispose { currentClear() }
    }
}
