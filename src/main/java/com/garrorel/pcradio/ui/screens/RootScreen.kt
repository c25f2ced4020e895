package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.compose.rememberNavController
import com.garrorel.pcradio.AppTimePickerRequest
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.viewmodel.StationShortcutLaunchViewModel

/**
 * The app's shell under the splash gate: the navigation graph with the bottom bar and the bottom
 * player bar. Acts on the launch requests MainActivity hands it: a station to start
 * (shortcutStationId, from a shortcut or a share link) and a route to open (pendingNavigationRoute).
 */
@Composable
fun RootScreen(
    radioPlayerViewModel: RadioPlayerViewModel,
    stationShortcutLaunchViewModel: StationShortcutLaunchViewModel,
    shortcutStationId: Int?,
    onShortcutHandled: () -> Unit,
    pendingNavigationRoute: String?,
    onPendingNavigationHandled: () -> Unit,
    showTimePicker: (AppTimePickerRequest) -> Unit,
    onExit: () -> Unit,
) {
    val context = LocalContext.current
    val navController = rememberNavController()
    PendingNavigationEffect(
        navController = navController,
        route = pendingNavigationRoute,
        onHandled = onPendingNavigationHandled,
    )

    // The launched station is looked up with the country of the station playing now.
    val currentStation = radioPlayerViewModel.currentStation.collectAsState()
    val currentStationSnapshot = remember {
        derivedStateOf {
            val station = currentStation.value
            RootCurrentStationSnapshot(
                id = station?.id,
                countryId = station?.countryId,
                name = station?.name.orEmpty(),
                logoUrl = station?.logoUrl.orEmpty(),
            )
        }
    }
    LaunchedEffect(shortcutStationId) {
        applyShortcutLaunch(
            shortcutStationId = shortcutStationId,
            onShortcutHandled = onShortcutHandled,
            stationShortcutLaunchViewModel = stationShortcutLaunchViewModel,
            currentStationSnapshot = currentStationSnapshot,
        )
    }
    val stationShortcutLaunchState = stationShortcutLaunchViewModel.uiState.collectAsState()
    LaunchedEffect(stationShortcutLaunchState.value) {
        stationShortcutLaunchEffect(
            radioPlayerViewModel = radioPlayerViewModel,
            stationShortcutLaunchViewModel = stationShortcutLaunchViewModel,
            context = context,
            stationShortcutLaunchState = stationShortcutLaunchState,
        )
    }

    Box(modifier = Modifier.fillMaxSize())
}
