/*
 * Wraps UserStationsViewModel.setSortOrdering in a (String) -> Unit callback and passes the
 * ordering string straight through.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.UserStationsViewModel

internal class SortOrderingSetter(private val viewModel: UserStationsViewModel) : (String) -> Unit {
    override fun invoke(ordering: String) {
        viewModel.setSortOrdering(ordering)
    }
}
