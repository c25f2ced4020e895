package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.State
import com.garrorel.pcradio.viewmodel.LanguageListViewModel
import kotlinx.coroutines.flow.FlowCollector

// Requests the next page once the observed index is within three items of the end of the list.
private class LoadNextPageCollector(
    private val viewModel: LanguageListViewModel,
    private val languagesDelegate: State<List<FavoriteFilterPickerListItem>>,
    private val isLoadingDelegate: State<Boolean>
) : FlowCollector<Int?> {
    override suspend fun emit(value: Int?) {
        // With 20 items, any index from 17 up requests a page; a null index or a running load does
        // nothing, and an empty list accepts any index.
        if (value != null && value >= languagesDelegate.value.size - 3 && !isLoadingDelegate.value) {
            viewModel.loadNextPage()
        }
    }
}
