/*
 * Watches the lazy list's visible items and requests more genres once the last loaded genre comes
 * into view. After a search it loads the next search page; otherwise it advances the page only
 * when another page exists.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.runtime.State
import com.garrorel.pcradio.viewmodel.GenreListViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class LoadMoreCollector(
    private val viewModel: GenreListViewModel,
    private val genresState: State<List<FavoriteFilterPickerListItem>>,
    private val isLoadingState: State<Boolean>,
    private val wasSearchedState: State<Boolean>,
    private val hasNextPageState: State<Boolean>,
) : FlowCollector<List<LazyListItemInfo>> {
    override suspend fun emit(value: List<LazyListItemInfo>) {
        val lastIndex = value.lastOrNull()?.index ?: return
        // Example: with 20 genres, seeing index 19 triggers a load and index 18 does not; nothing
        // loads while a load is running.
        if (genresState.value.isEmpty() || lastIndex != genresState.value.lastIndex || isLoadingState.value) return
        if (wasSearchedState.value) viewModel.loadNextSearchPage()
        else if (hasNextPageState.value) viewModel.incrementCurrentPage()
    }
}
