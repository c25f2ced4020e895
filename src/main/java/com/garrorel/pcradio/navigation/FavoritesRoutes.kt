package com.garrorel.pcradio.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.ui.screens.ChooseDefaultCountryScreen
import com.garrorel.pcradio.ui.screens.FavoriteGenresScreen
import com.garrorel.pcradio.ui.screens.FavoritesScreen
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel
import com.garrorel.pcradio.viewmodel.HistoryViewModel

@Composable
fun favoritesRoute(
    navController: NavHostController,
    radioPlayerViewModel: RadioPlayerViewModel,
    favoritesViewModel: FavoriteStationsViewModel,
    api: PCRadioApi,
    historyViewModel: HistoryViewModel,
    entry: NavBackStackEntry,
) {
    FavoritesScreen(
        navController = navController,
        playerViewModel = radioPlayerViewModel,
        favoritesViewModel = favoritesViewModel,
        api = api,
        historyViewModel = historyViewModel,
    )
}

// The same screen opened on its backup tab.
@Composable
fun favoritesBackupRoute(
    navController: NavHostController,
    radioPlayerViewModel: RadioPlayerViewModel,
    favoritesViewModel: FavoriteStationsViewModel,
    api: PCRadioApi,
    historyViewModel: HistoryViewModel,
    entry: NavBackStackEntry,
) {
    FavoritesScreen(
        navController = navController,
        playerViewModel = radioPlayerViewModel,
        favoritesViewModel = favoritesViewModel,
        api = api,
        historyViewModel = historyViewModel,
        openBackup = true,
    )
}

@Composable
fun chooseCountryRoute(
    navController: NavHostController,
    stationRepository: StationRepository,
    entry: NavBackStackEntry,
) {
    ChooseDefaultCountryScreen(navController, stationRepository)
}

@Composable
fun favoriteGenresRoute(
    navController: NavHostController,
    stationRepository: StationRepository,
    entry: NavBackStackEntry,
) {
    FavoriteGenresScreen(navController, stationRepository)
}

