package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.CountryListViewModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Only a true emission requests the next page; false is ignored.
 */
class LoadNextPageCollector(private val viewModel: CountryListViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) viewModel.loadNextPage()
    }
}
