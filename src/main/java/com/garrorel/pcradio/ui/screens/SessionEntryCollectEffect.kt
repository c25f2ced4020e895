/*
 * Collects every explicit station start from the player view model and hands each emission to a
 * SessionEntryFlowCollector, which decides whether to record car mode entry or open the full
 * player.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.State
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavHostController

import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.player.RadioPlayerViewModel

internal suspend fun sessionEntryCollectEffect(
    radioPlayerViewModel: RadioPlayerViewModel,
    sessionEntryLifecycleOwner: LifecycleOwner,
    app: PCRadioApp,
    navController: NavHostController,
    latestSessionEntryRouteState: State<String?>,
    latestIsFullPlayerOpenState: State<Boolean>
) {
    // collect suspends until the flow completes or the calling coroutine is cancelled, so code
    // after this call does not run while collecting.
    radioPlayerViewModel.explicitStationStarts.collect(
        SessionEntryFlowCollector(
            sessionEntryLifecycleOwner = sessionEntryLifecycleOwner,
            app = app,
            navController = navController,
            latestSessionEntryRouteState = latestSessionEntryRouteState,
            latestIsFullPlayerOpenState = latestIsFullPlayerOpenState,
            radioPlayerViewModel = radioPlayerViewModel
        )
    )
}
