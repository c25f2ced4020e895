/*
 * Builds a station-click handler that forwards each tapped station and its list to playStation.
 * The handler also passes along the player view model, home state, coroutine scope and app
 * captured when it was built.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.ui.home.HomeFeedUiState
import com.garrorel.pcradio.ui.model.StationUi
import kotlinx.coroutines.CoroutineScope

private fun playStationReference(
    radioPlayerViewModel: RadioPlayerViewModel,
    homeState: HomeFeedUiState,
    coroutineScope: CoroutineScope,
    app: PCRadioApp
): (StationUi, List<StationUi>) -> Unit {
    // The lambda keeps the homeState given here, so a newer state needs a newly built lambda.
    return { station, list ->
        playStation(
            radioPlayerViewModel,
            homeState,
            coroutineScope,
            app,
            station,
            list
        )
    }
}
