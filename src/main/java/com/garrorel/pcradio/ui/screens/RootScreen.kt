package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.compose.rememberNavController
import com.garrorel.pcradio.AppTimePickerRequest

/**
 * The app's shell under the splash gate: the navigation graph with the bottom bar and the bottom
 * player bar. Acts on the launch requests MainActivity hands it: a station to start
 * (shortcutStationId) and a route to open (pendingNavigationRoute).
 */
@Composable
fun RootScreen(
    shortcutStationId: Int?,
    onShortcutHandled: () -> Unit,
    pendingNavigationRoute: String?,
    onPendingNavigationHandled: () -> Unit,
    showTimePicker: (AppTimePickerRequest) -> Unit,
    onExit: () -> Unit,
) {
    val navController = rememberNavController()
    PendingNavigationEffect(
        navController = navController,
        route = pendingNavigationRoute,
        onHandled = onPendingNavigationHandled,
    )
    Box(modifier = Modifier.fillMaxSize())
}
