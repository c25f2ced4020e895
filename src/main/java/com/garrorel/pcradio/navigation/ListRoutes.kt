/*
 * Binds the listening history and a favourites folder's station list to their screens. The folder
 * route parses the folder's id and name from string arguments and rebuilds the folder's route from
 * them for the screen. Reorder mode is owned by the caller and passed in together with its change
 * callback.
 */
package com.garrorel.pcradio.navigation

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.ui.screens.FolderStationsScreen
import com.garrorel.pcradio.ui.screens.HistoryScreen
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel
import com.garrorel.pcradio.viewmodel.HistoryViewModel
import com.garrorel.pcradio.viewmodel.StationInfoViewModel

/** The listening history; the screen plays a tapped station itself. */
@Composable
fun historyRoute(
    historyViewModel: HistoryViewModel,
    favoritesViewModel: FavoriteStationsViewModel,
    radioPlayerViewModel: RadioPlayerViewModel,
    navController: NavHostController,
    api: PCRadioApi,
    stationInfoViewModel: StationInfoViewModel,
    entry: NavBackStackEntry,
) {
    // onBack pops this entry off the controller's back stack, returning to the screen that opened
    // the history.
    HistoryScreen(
        viewModel = historyViewModel,
        favoriteStationsViewModel = favoritesViewModel,
        onStationClick = {},
        onBack = { navController.popBackStack() },
        navController = navController,
        radioPlayerViewModel = radioPlayerViewModel,
        api = api,
        stationInfoViewModel = stationInfoViewModel,
    )
}

/** A favourites folder's stations; the name arrives encoded in its path segment. */
@Composable
fun folderStationsRoute(
    navController: NavHostController,
    favoritesViewModel: FavoriteStationsViewModel,
    radioPlayerViewModel: RadioPlayerViewModel,
    api: PCRadioApi,
    historyViewModel: HistoryViewModel,
    reorderMode: Boolean,
    onReorderModeChange: (Boolean) -> Unit,
    entry: NavBackStackEntry,
) {
    // The id arrives as a string and is parsed here. "7" gives 7, while a missing or non-numeric
    // value such as "abc" falls back to 0.
    val folderId = entry.arguments?.getString("folderId")?.toIntOrNull() ?: 0
    val folderName = Uri.decode(entry.arguments?.getString("folderName") ?: "")
    // The final argument is built from the parsed id and the decoded name. After a fallback it
    // therefore describes folder 0 with an empty name, not the raw route.
    FolderStationsScreen(
        navController,
        folderId,
        folderName,
        favoritesViewModel,
        radioPlayerViewModel,
        api,
        historyViewModel,
        reorderMode,
        onReorderModeChange,
        buildFolderStationsRoute(folderId, folderName),
    )
}
