/*
 * Reacts to each explicit station start by reading the route and full-player flags through State
 * holders, so it uses the values current at emission time rather than those at construction. A
 * start that arrives while the screen is not resumed is dropped. On a car mode route it records
 * car mode entry; otherwise, if the full player is closed, it asks the view model to open it
 * automatically.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavHostController

import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.player.RadioPlayerViewModel

import kotlinx.coroutines.flow.FlowCollector

internal class SessionEntryFlowCollector(
    private val sessionEntryLifecycleOwner: LifecycleOwner,
    private val app: PCRadioApp,
    private val navController: NavHostController,
    private val latestSessionEntryRouteState: State<String?>,
    private val latestIsFullPlayerOpenState: State<Boolean>,
    private val radioPlayerViewModel: RadioPlayerViewModel
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        // Below RESUMED, for example STARTED while in the background, the start is ignored and not
        // retried later.
        if (!sessionEntryLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            return
        }

        val latestCurrentRoute = latestSessionEntryRouteState.value
        // Routes beginning with "car_" count as car mode; a null route does not.
        if (latestCurrentRoute.isCarModeRoute()) {
            app.recordCarModeEntered()
        } else if (!latestIsFullPlayerOpenState.value) {
            val currentBackStackEntry = navController.currentBackStackEntry
            // Open the full player only while still on the same entry and outside car mode
            val shouldOpenFullPlayerAutomatically = navController.currentBackStackEntry === currentBackStackEntry &&
                sessionEntryLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED) &&
                !latestSessionEntryRouteState.value.isCarModeRoute()
            if (shouldOpenFullPlayerAutomatically) {
                radioPlayerViewModel.openFullPlayerAutomatically()
            }
        }
    }
}
