/*
 * Wraps UserStationsViewModel.deleteStation in an (Int) -> Unit callback that forwards the station
 * id.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.UserStationsViewModel

internal class DeleteStationSetter(private val viewModel: UserStationsViewModel) : (Int) -> Unit {
    override fun invoke(stationId: Int) {
        viewModel.deleteStation(stationId)
    }
}
