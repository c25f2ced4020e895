/*
 * Flow collector that calls loadNextPage on the search view model for each true value and ignores
 * false.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.StationsSearchViewModel

import kotlinx.coroutines.flow.FlowCollector

internal class NextPageLoader(
    private val viewModel: StationsSearchViewModel
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            viewModel.loadNextPage()
        }
    }
}
