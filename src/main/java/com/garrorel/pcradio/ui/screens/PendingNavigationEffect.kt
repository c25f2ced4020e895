/*
 * Navigates once to a pending route after the controller has a back stack entry and the lifecycle
 * is resumed, then reports the route as handled.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.lifecycle.withResumed
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.navigation.NavHostController
import kotlinx.coroutines.flow.first

@Composable
internal fun PendingNavigationEffect(
    navController: androidx.navigation.NavHostController,
    route: String?,
    onHandled: () -> Unit
) {
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Reads the newest onHandled lambda, so a new lambda does not restart the effect.
    val latestOnHandled = rememberUpdatedState(onHandled)

    LaunchedEffect(navController, lifecycle, route) {
        if (route == null) return@LaunchedEffect
        // Waits for the first back stack entry, so navigation does not run before the graph
        // exists.
        navController.currentBackStackEntryFlow.first()
        lifecycle.withResumed {
            navController.navigate(route) { launchSingleTop = true }
            latestOnHandled.value()
        }
    }
}
