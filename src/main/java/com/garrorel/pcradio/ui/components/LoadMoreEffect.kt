/*
 * Watches a lazy list's scroll position and asks for more items when the end comes near.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.distinctUntilChanged

private class LoadMoreEffect(
    private val hasMore: Boolean,
    private val isLoading: Boolean,
    private val errorContent: (@Composable () -> Unit)?,
    private val onLoadMore: (() -> Unit)?,
    private val listState: LazyListState,
) {
    @Suppress("FunctionName")
    private fun isNearEnd(state: LazyListState): Boolean {
        val hasItems = state.layoutInfo.totalItemsCount > 0
        if (hasItems) {
            val last = state.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
            // Near the end means the last visible index falls within the final four items. With 20
            // items, index 16 or higher qualifies. With nothing visible, -1 passes only when the
            // list holds three items or fewer.
            return last >= state.layoutInfo.totalItemsCount - 4
        }
        // hasItems is false here, so an empty list never counts as near the end.
        return hasItems
    }

    suspend operator fun invoke() {
        // Loading is skipped entirely while a load is running, an error is shown, no more items
        // exist or no callback is given.
        if (hasMore && !isLoading && errorContent == null && onLoadMore != null) {
            // distinctUntilChanged makes onLoadMore fire once per change to near-end, not once per
            // scroll frame. collect suspends until the calling coroutine is cancelled.
            snapshotFlow { isNearEnd(listState) }
                .distinctUntilChanged()
                .collect(LoadMoreCollector(onLoadMore))
        }
    }
}
