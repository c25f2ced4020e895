package com.garrorel.pcradio.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.domain.filter.FilterPanelVisibilityRepository
import com.garrorel.pcradio.domain.location.LocationFilterRepository
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.ui.screens.GenreBrowseScreen
import com.garrorel.pcradio.ui.screens.openHomeSearch
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel
import com.garrorel.pcradio.viewmodel.HistoryViewModel
import com.garrorel.pcradio.viewmodel.StationInfoViewModel

/**
 * An absent query arrives as "", which opens the search without text.
 */
fun NavArgumentBuilder.queryArgument() {
    this.type = NavType.StringType
    defaultValue = ""
}

/**
 * Station search lives on the home screen: this destination leaves itself and hands its query to
 * the home search, as openSearch does.
 */
@Composable
fun AnimatedContentScope.searchRoute(navController: NavHostController, entry: NavBackStackEntry) {
    val query = entry.arguments?.getString("query").orEmpty()
    LaunchedEffect(Unit) {
        navController.popBackStack()
        openHomeSearch(navController, query)
    }
}

/**
 * The station catalog: StationCatalogPager with the stations page (FilteredStationsScreen over the
 * all_stations filter) and the genres page. FilteredStationsScreen is not in the build yet, so for
 * now the route shows the genres page alone.
 */
@Composable
fun AnimatedContentScope.stationCatalogDestination(
    controller: NavHostController,
    radioPlayer: RadioPlayerViewModel,
    stationRepository: StationRepository,
    locationFilterRepository: LocationFilterRepository,
    filterPanelVisibilityRepository: FilterPanelVisibilityRepository,
    favorites: FavoriteStationsViewModel,
    history: HistoryViewModel,
    api: PCRadioApi,
    stationInfo: StationInfoViewModel,
    backStackEntry: NavBackStackEntry,
) {
    GenreBrowseScreen(
        stationRepository = stationRepository,
        navController = controller,
    )
}
