/*
 * Wraps StationsSearchViewModel.clearSearchHistory() as a () -> Unit callback, usable wherever a
 * plain lambda is expected.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.StationsSearchViewModel

private class ClearSearchHistoryReference(
    private val viewModel: StationsSearchViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.clearSearchHistory()
    }
}
