/*
 * Wraps UserStationsViewModel.reorderStations in a (List<Int>) -> Unit callback and passes the
 * list through unchanged.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.UserStationsViewModel

internal class ReorderStationsSetter(private val viewModel: UserStationsViewModel) : (List<Int>) -> Unit {
    override fun invoke(stations: List<Int>) {
        viewModel.reorderStations(stations)
    }
}
