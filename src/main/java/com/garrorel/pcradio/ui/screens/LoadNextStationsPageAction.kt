/*
 * Wraps UserStationsViewModel.loadNextStationsPage in a no-argument callback that triggers the
 * next page load.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.UserStationsViewModel

internal class LoadNextStationsPageAction(private val viewModel: UserStationsViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.loadNextStationsPage()
    }
}
