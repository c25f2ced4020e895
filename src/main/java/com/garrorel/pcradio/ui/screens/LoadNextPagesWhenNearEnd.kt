/*
 * Watches the search list's layout and asks the view model for the next page of stations. A
 * snapshotFlow recomputes the load decision whenever the layout, results, loading flag or
 * last-page status it reads change. NextPageLoader then calls loadNextPage for each true value.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow

import com.garrorel.pcradio.data.dto.StationDto
import com.garrorel.pcradio.viewmodel.StationsSearchViewModel

import kotlinx.coroutines.flow.distinctUntilChanged

private suspend fun loadNextPagesWhenNearEnd(
    listState: LazyListState,
    viewModel: StationsSearchViewModel,
    results: State<List<StationDto>>,
    isLoadingNextPage: State<Boolean>
) {
    // distinctUntilChanged passes only changes, so a load fires once when the decision flips to
    // true, not on every scroll frame while it stays true.
    snapshotFlow {
        listState.shouldLoadNextPage(viewModel, results, isLoadingNextPage)
    }
        .distinctUntilChanged()
        .collect(
            NextPageLoader(
                viewModel = viewModel
            )
        )
}

private fun LazyListState.shouldLoadNextPage(
    viewModel: StationsSearchViewModel,
    results: State<List<StationDto>>,
    isLoadingNextPage: State<Boolean>
): Boolean {
    // This is null when no items are laid out, and the null is passed to the helper unchanged.
    val lastVisibleIndex = layoutInfo.visibleItemsInfo.lastOrNull()?.index
    val totalItemsCount = layoutInfo.totalItemsCount

    // The threshold of 3 items and the results, loading and last-page flags all go to the shared
    // lazy-layout rule.
    return shouldLoadNextPageForLazyLayout(
        lastVisibleIndex = lastVisibleIndex,
        totalItemsCount = totalItemsCount,
        loadBeforeEndItems = 3,
        hasResults = results.value.isNotEmpty(),
        isLoading = isLoadingNextPage.value,
        hasMorePages = !viewModel.isLastPage()
    )
}
