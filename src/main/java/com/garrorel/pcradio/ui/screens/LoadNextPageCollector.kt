package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.CountryListViewModel
import com.garrorel.pcradio.viewmodel.FilteredStationsViewModel
import com.garrorel.pcradio.viewmodel.LanguageListViewModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Only a true emission requests the next page; false is ignored. Each true, even a repeated one,
 * calls loadNextPage once.
 */
class LoadNextPageCollector(private val loadNextPage: () -> Unit) : FlowCollector<Boolean> {
    constructor(viewModel: CountryListViewModel) : this(viewModel::loadNextPage)
    constructor(viewModel: FilteredStationsViewModel) : this(viewModel::loadNextPage)
    constructor(viewModel: LanguageListViewModel) : this(viewModel::loadNextPage)

    override suspend fun emit(value: Boolean) {
        if (value) loadNextPage()
    }
}
