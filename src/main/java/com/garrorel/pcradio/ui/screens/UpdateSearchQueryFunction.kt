/*
 * Adapts the view model's updateSearchQuery into a one-argument function that forwards each new
 * query string.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.FilteredStationsViewModel

private class UpdateSearchQueryFunction(
    private val viewModel: FilteredStationsViewModel
) : (String) -> Unit {
    override fun invoke(value: String) = viewModel.updateSearchQuery(value)
}
