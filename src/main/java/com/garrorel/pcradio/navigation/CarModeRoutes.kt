/*
 * Declares the car mode destination and the argument type for the car search route. carModeRoute
 * is a pass-through: every value it gets from the route table goes unchanged, in the same order,
 * to carModeScreenContent. That includes the selected country, still wrapped in State.
 */
package com.garrorel.pcradio.navigation

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.data.HistoryRepository
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.data.db.AppDatabase
import com.garrorel.pcradio.domain.filter.FilterPanelVisibilityRepository
import com.garrorel.pcradio.domain.location.LocationFilterRepository
import com.garrorel.pcradio.domain.settings.DefaultCountry
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel
import com.garrorel.pcradio.viewmodel.HistoryViewModel

/** The car mode destination: the car mode screen over the player and the selected country. */
@Composable
fun AnimatedContentScope.carModeRoute(
    radioPlayerViewModel: RadioPlayerViewModel,
    app: PCRadioApp,
    navController: NavHostController,
    favoritesViewModel: FavoriteStationsViewModel,
    historyViewModel: HistoryViewModel,
    stationRepository: StationRepository,
    locationFilterRepository: LocationFilterRepository,
    filterPanelVisibilityRepository: FilterPanelVisibilityRepository,
    api: PCRadioApi,
    context: Context,
    historyRepository: HistoryRepository,
    database: AppDatabase,
    selectedCountry: State<DefaultCountry?>,
    backStackEntry: NavBackStackEntry
) {
    // Arguments go through by position, so this order must match carModeScreenContent's signature.
    // Several parameters are repositories that would be easy to swap unnoticed. selectedCountry is
    // handed over as State, without reading its value here.
    carModeScreenContent(
        radioPlayerViewModel,
        app,
        navController,
        favoritesViewModel,
        historyViewModel,
        stationRepository,
        locationFilterRepository,
        filterPanelVisibilityRepository,
        api,
        context,
        historyRepository,
        database,
        selectedCountry,
        backStackEntry
    )
}

/** The car search query: a path segment, so it is a plain string. */
fun NavArgumentBuilder.carQueryArgument() {
    // No default and not nullable, so a car_search link must supply this segment for the route to
    // match at all.
    type = NavType.StringType
}
