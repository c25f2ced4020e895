package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.State

import com.garrorel.pcradio.viewmodel.CountryListViewModel

import kotlinx.coroutines.flow.FlowCollector

// Requests the next page once the observed index comes within three items of the end of the list.
private class NextPageCollector(
    private val viewModel: CountryListViewModel,
    private val countries: State<List<FavoriteFilterPickerListItem>>,
    private val isLoading: State<Boolean>,
    private val error: State<Any?>,
) : FlowCollector<Int?> {
    override suspend fun emit(value: Int?) {
        // Skips while a page is loading or after an error, so repeated indices don't queue
        // duplicate loads. With 20 countries, index 17 triggers.
        if (value != null && value >= countries.value.size - 3 && !isLoading.value && error.value == null) {
            viewModel.loadNextPage()
        }
    }
}
