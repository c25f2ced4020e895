package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.FavoriteStationUi
import com.garrorel.pcradio.viewmodel.UserStationsViewModel

/**
 * Takes the full list in its new order rather than a single move.
 */
class ReorderStationsSetter(private val viewModel: UserStationsViewModel) : (List<FavoriteStationUi>) -> Unit {
    override fun invoke(stations: List<FavoriteStationUi>) {
        viewModel.reorderStations(stations)
    }
}
