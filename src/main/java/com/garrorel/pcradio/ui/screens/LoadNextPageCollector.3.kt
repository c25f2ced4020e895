package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.FilteredStationsViewModel
import kotlinx.coroutines.flow.FlowCollector

private class LoadNextPageCollector(
    private val viewModel: FilteredStationsViewModel
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // Only a true value starts loading the next page; false is ignored.
        if (value) viewModel.loadNextPage()
    }
}
