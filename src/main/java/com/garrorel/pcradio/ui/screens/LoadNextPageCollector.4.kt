package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.LanguageListViewModel

import kotlinx.coroutines.flow.FlowCollector

/**
 * A FlowCollector<Boolean> that triggers loading the next page whenever
 * `true` is emitted.
 */
private class LoadNextPageCollector(
    private val viewModel: LanguageListViewModel
) : FlowCollector<Boolean> {
    /**
     * false values are ignored; each true, even a repeated one, calls loadNextPage once.
     */
    override suspend fun emit(value: Boolean) {
        if (value) viewModel.loadNextPage()
    }
}
