/*
 * Runs a snapshot flow over the lazy list's last visible item index and the filtered options, and
 * calls the latest load-more callback when the next-page check turns true.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.distinctUntilChanged

// Loads more options only while the search query is blank and there is no error.
internal suspend fun loadMoreEffect(
    listState: LazyListState,
    isLoadingMore: Boolean,
    hasMore: Boolean,
    errorMessage: String?,
    filteredOptions: State<List<String>>,
    query: MutableState<String>,
    latestLoadMore: State<() -> Unit>
) {
    // isLoadingMore, hasMore and errorMessage are plain parameters fixed for this call, so only
    // changes in list layout, options or query re-run the check.
    snapshotFlow {
        // distinctUntilChanged lets the callback fire once per flip from false to true, not on
        // every scroll frame while the result stays true.
        shouldLoadNextPageForLazyLayout(
            listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index,
            filteredOptions.value.size,
            21,
            filteredOptions.value.isNotEmpty(),
            isLoadingMore,
            hasMore && query.value.isBlank() && errorMessage == null
        )
    }
        .distinctUntilChanged()
        .collect(LoadMoreCollector(latestLoadMore))
}
