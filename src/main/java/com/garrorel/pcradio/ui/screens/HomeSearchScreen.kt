/*
 * Shows the home search screen: it builds a StationsSearchViewModel scoped to the navigation back
 * stack entry and passes it, with the shared view models, to StationsSearchScreen, using
 * HomeDiscoveryScreen as the discovery content. Other code can hand in a query with
 * openHomeSearch, which navigates to the "home" root and writes the query into that entry's saved
 * state under "home_search_request". The screen reads that key as its initial query and clears it
 * once the search screen reports the query consumed.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.data.HistoryRepository
import com.garrorel.pcradio.data.SearchHistoryRepository
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel
import com.garrorel.pcradio.viewmodel.HistoryViewModel
import com.garrorel.pcradio.viewmodel.StationInfoViewModel
import com.garrorel.pcradio.viewmodel.StationsSearchViewModel

@Composable
fun HomeSearchScreen(
    app: PCRadioApp,
    backStackEntry: NavBackStackEntry,
    navController: NavController,
    radioPlayerViewModel: RadioPlayerViewModel,
    stationInfoViewModel: StationInfoViewModel,
    favoriteStationsViewModel: FavoriteStationsViewModel,
    historyViewModel: HistoryViewModel,
    historyRepository: HistoryRepository,
    openDrawer: () -> Unit,
    navigateWithInterstitial: (String) -> Unit,
    index: Int?,
    count: Int?,
    onSessionRouteCandidateChange: (String?) -> Unit,
) {
    // Keyed on app and historyRepository, so the factory object is only rebuilt when one of them
    // changes.
    val searchViewModelFactory = remember(app, historyRepository) {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // Any class other than StationsSearchViewModel or one of its supertypes throws
                // IllegalArgumentException here, so the unchecked cast below always holds.
                require(modelClass.isAssignableFrom(StationsSearchViewModel::class.java))
                return StationsSearchViewModel(
                    repository = app.stationRepository,
                    searchHistoryRepository = SearchHistoryRepository(app.database.searchHistoryDao()),
                    historyRepository = historyRepository,
                ) as T
            }
        }
    }
    // The view model lives in the back stack entry's store, so search state survives recomposition
    // while the entry stays on the stack, and the factory runs only on first creation.
    val searchViewModel: StationsSearchViewModel = viewModel(
        viewModelStoreOwner = backStackEntry,
        factory = searchViewModelFactory,
    )
    // Query handed over through the back stack entry by openHomeSearch
    val pendingQuery = remember(backStackEntry) { backStackEntry.savedStateHandle.getStateFlow<String?>("home_search_request", null) }
        .collectAsStateWithLifecycle()
    // With no pending request, initialQuery is the empty string. Setting the key back to null
    // makes the state flow emit null, so the same query is not offered again.
    StationsSearchScreen(
        navController = navController,
        navigateWithInterstitial = navigateWithInterstitial,
        viewModel = searchViewModel,
        onFavoriteStationClick = { searchViewModel.rememberCurrentQuery() },
        radioPlayerViewModel = radioPlayerViewModel,
        favoriteStationsViewModel = favoriteStationsViewModel,
        historyViewModel = historyViewModel,
        openDrawer = openDrawer,
        api = app.api,
        initialQuery = pendingQuery.value.orEmpty(),
        stationInfoViewModel = stationInfoViewModel,
        discoveryContent = {
            HomeDiscoveryScreen(
                navController = navController,
                onRouteSelected = navigateWithInterstitial,
                radioPlayerViewModel = radioPlayerViewModel,
                stationInfoViewModel = stationInfoViewModel,
                favoriteStationsViewModel = favoriteStationsViewModel,
                onSessionRouteCandidateChange = onSessionRouteCandidateChange,
                showScaffold = false,
            )
        },
        onExternalQueryConsumed = {
            backStackEntry.savedStateHandle.set("home_search_request", null)
        },
    )
}

/**
 * getBackStackEntry throws if "home" is not on the back stack, so the navigation must come first.
 */
fun openHomeSearch(navController: NavController, query: String) {
    navigateToRootDestination(navController, "home")
    // A blank query only navigates and leaves any earlier pending request in place.
    if (query.isNotBlank()) {
        navController.getBackStackEntry("home").savedStateHandle["home_search_request"] = query
    }
}
