/*
 * Supplies building blocks for navigation destinations. A composable passes the home search
 * route's dependencies and arguments unchanged to HomeSearchScreen, and two argument-builder
 * helpers each declare a string route argument with an empty-string default. None of the code
 * keeps state of its own.
 */
package com.garrorel.pcradio.navigation

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.HistoryRepository
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.domain.catalog.StationCatalogFilters
import com.garrorel.pcradio.domain.filter.FilterPanelVisibilityRepository
import com.garrorel.pcradio.domain.location.LocationFilterRepository
import com.garrorel.pcradio.domain.model.Station
import com.garrorel.pcradio.domain.settings.CatalogTabSettings
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.ui.screens.AllStationsTabsScreen
import com.garrorel.pcradio.ui.screens.FilteredStationsScreen
import com.garrorel.pcradio.ui.screens.GenreBrowseScreen
import com.garrorel.pcradio.ui.screens.HomeSearchScreen
import com.garrorel.pcradio.ui.screens.StationCatalogPager
import com.garrorel.pcradio.ui.screens.catalogSelectionFromLegacyRoute
import com.garrorel.pcradio.ui.screens.isGenreBrowseFilter
import com.garrorel.pcradio.viewmodel.CountryListViewModel
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel
import com.garrorel.pcradio.viewmodel.GenreListViewModel
import com.garrorel.pcradio.viewmodel.HistoryViewModel
import com.garrorel.pcradio.viewmodel.LanguageListViewModel
import com.garrorel.pcradio.viewmodel.StationInfoViewModel

/**
 * As an extension on AnimatedContentScope, this can only be called where such a scope is the
 * receiver, as inside an animated navigation destination block. All work is delegated to
 * HomeSearchScreen.
 */
@Composable
fun AnimatedContentScope.homeSearchDestination(
    app: PCRadioApp,
    controller: NavHostController,
    radioPlayer: RadioPlayerViewModel,
    stationInfo: StationInfoViewModel,
    favorites: FavoriteStationsViewModel,
    history: HistoryViewModel,
    historyRepository: HistoryRepository,
    onBack: () -> Unit,
    onSelect: (Station) -> Unit,
    filterId: Int?,
    countryId: Int?,
    onSearch: (PendingSearchRequest) -> Unit,
    backStackEntry: NavBackStackEntry,
) {
    // The names change on the way through: stationInfo, favorites and history go to the
    // ViewModel-suffixed parameters, and filterId and countryId go to homeFilterId and
    // homeCountryId. The nullable ids are passed on as given.
    HomeSearchScreen(
        app = app,
        backStackEntry = backStackEntry,
        controller = controller,
        radioPlayer = radioPlayer,
        stationInfoViewModel = stationInfo,
        favoritesViewModel = favorites,
        historyViewModel = history,
        historyRepository = historyRepository,
        onBack = onBack,
        onSelect = onSelect,
        homeFilterId = filterId,
        homeCountryId = countryId,
        onSearch = onSearch,
    )
}

/**
 * Meant for a navArgument block. Because a default is set, the route can be navigated to without
 * this argument, and the destination then reads an empty string.
 */
fun NavArgumentBuilder.emptyStringArgumentTwo() {
    // The declared type must match the type of the default below, or Navigation rejects the
    // argument when it is built.
    this.type = NavType.StringType
    defaultValue = ""
}

/**
 * Sets the same type and default as emptyStringArgumentTwo, so either helper configures an
 * optional string argument in the same way.
 */
fun NavArgumentBuilder.emptyStringArgumentThree() {
    this.type = NavType.StringType
    defaultValue = ""
}
