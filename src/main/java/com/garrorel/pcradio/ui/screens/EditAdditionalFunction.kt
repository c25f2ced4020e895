/*
 * Wraps the view model's editAdditional call as a no-argument function object that forwards every
 * invocation.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.StationCatalogFiltersViewModel

private class EditAdditionalFunction(
    private val viewModel: StationCatalogFiltersViewModel
) : () -> Unit {
    override fun invoke() = viewModel.editAdditional()
}
