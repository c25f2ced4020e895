/*
 * Holds the catalog and search destinations and their argument builders. searchRoute,
 * smartStationsRoute and globalRoute draw nothing. Each pops itself in a LaunchedEffect and
 * forwards to the home search or the station catalog, so they act only as redirects.
 * stationCatalogDestination shows the catalog pager with a stations page and a genres page.
 * filteredStationsDestination reads its route arguments and normalizes missing or invalid values.
 * It then either redirects legacy filter routes to the catalog or shows FilteredStationsScreen
 * with those values.
 */
package com.garrorel.pcradio.navigation

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.data.language.LocaleUtils
import com.garrorel.pcradio.domain.catalog.CatalogFilterOption
import com.garrorel.pcradio.domain.catalog.StationCatalogFilters
import com.garrorel.pcradio.domain.filter.FilterPanelVisibilityRepository
import com.garrorel.pcradio.domain.location.LocationFilterRepository
import com.garrorel.pcradio.domain.settings.DefaultCountry
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.ui.screens.FilteredStationsScreen
import com.garrorel.pcradio.ui.screens.GenreBrowseScreen
import com.garrorel.pcradio.ui.screens.StationCatalogPager
import com.garrorel.pcradio.ui.screens.catalogSelectionFromLegacyRoute
import com.garrorel.pcradio.ui.screens.isGenreBrowseFilter
import com.garrorel.pcradio.ui.screens.openStationCatalog
import com.garrorel.pcradio.ui.screens.openHomeSearch
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel
import com.garrorel.pcradio.viewmodel.HistoryViewModel
import com.garrorel.pcradio.viewmodel.StationInfoViewModel
import kotlinx.coroutines.CancellationException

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
    // Read in composition before the effect runs, so the captured query is still available after
    // the pop removes this entry.
    val query = entry.arguments?.getString("query").orEmpty()
    // Keyed on Unit, so the redirect runs once when the destination enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        // Popping first keeps this empty destination off the back stack, so back from the home
        // search does not land on it.
        navController.popBackStack()
        openHomeSearch(navController, query)
    }
}

/**
 * Home's popular stations of its country: this destination leaves itself and opens the catalog
 * on the feed's country: the default country, or else the country of the client's IP.
 */
@Composable
fun AnimatedContentScope.smartStationsRoute(
    navController: NavHostController,
    repository: StationRepository,
    defaultCountry: DefaultCountry?,
    entry: NavBackStackEntry,
) {
    // LocalContext is readable only in composition, so the language is taken here and captured for
    // the IP lookup inside the effect.
    val language = LocaleUtils.preferredLang(LocalContext.current)
    LaunchedEffect(Unit) {
        // When defaultCountry is set, the Elvis branch never runs and no IP lookup is made.
        val country = defaultCountry?.let { CatalogFilterOption(it.id, it.name) } ?: try {
            // The country returned for the client's IP, queried in the preferred language,
            // supplies the id and name of the filter option.
            repository.getCountryByIp(null, language).let { CatalogFilterOption(it.id, it.name) }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that leaving composition stops the effect. Otherwise it
            // would be treated as a failed lookup and still navigate.
            throw e
        } catch (e: Exception) {
            // With no country known, the catalog opens on every country.
            null
        }
        // The pop waits until the country is resolved, so this destination stays on the stack
        // while the lookup runs.
        navController.popBackStack()
        openStationCatalog(navController, StationCatalogFilters(country = country))
    }
}

/** The global catalog: this destination leaves itself and opens the catalog with no filter. */
@Composable
fun AnimatedContentScope.globalRoute(navController: NavHostController, entry: NavBackStackEntry) {
    // The same once-only redirect as searchRoute, opening the catalog with an empty filter set.
    LaunchedEffect(Unit) {
        navController.popBackStack()
        openStationCatalog(navController, StationCatalogFilters())
    }
}

/**
 * The station catalog: StationCatalogPager with the stations page (FilteredStationsScreen over the
 * all_stations filter) and the genres page.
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
    // The entry's savedStateHandle goes to the pager, so any state it keeps there is tied to this
    // back stack entry. The stations page always uses fixed arguments: no id, no country, ordering
    // "for_you" and a starting count of 0.
    StationCatalogPager(
        savedState = backStackEntry.savedStateHandle,
        stationsContent = {
            FilteredStationsScreen(
                navController = controller,
                radioPlayerViewModel = radioPlayer,
                viewModelStoreOwner = backStackEntry,
                filterType = "all_stations",
                filterId = null,
                filterName = stringResource(R.string.tab_all_stations),
                initialStationsCount = 0,
                ordering = "for_you",
                countryId = null,
                repository = stationRepository,
                locationFilterRepository = locationFilterRepository,
                filterPanelVisibilityRepository = filterPanelVisibilityRepository,
                favoriteStationsViewModel = favorites,
                historyViewModel = history,
                api = api,
                stationInfoViewModel = stationInfo,
            )
        },
        genresContent = {
            GenreBrowseScreen(
                stationRepository = stationRepository,
                navController = controller,
            )
        },
    )
}

/**
 * An absent string argument arrives as "" rather than null; filteredStationsDestination also
 * treats null as "", so either way the result is the same.
 */
fun NavArgumentBuilder.emptyStringArgument() {
    this.type = NavType.StringType
    defaultValue = ""
}

/**
 * 0 is the "no value" marker: filteredStationsDestination turns any non-positive countryId into
 * null.
 */
fun NavArgumentBuilder.zeroIntArgument() {
    this.type = NavType.IntType
    defaultValue = 0
}

/**
 * Shows the stations of one filter described by route arguments. It redirects to the station
 * catalog instead when the route is a legacy one the catalog can express.
 */
@Composable
fun AnimatedContentScope.filteredStationsDestination(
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
    // A missing filterType becomes "". That value then passes through isGenreBrowseFilter and the
    // legacy mapping like any other.
    val filterType = backStackEntry.arguments?.getString("filterType") ?: ""
    // Non-numeric or non-positive ids become null, so "0", "-3" and "abc" all mean no filter.
    val filterId = backStackEntry.arguments?.getString("filterId")?.toIntOrNull()?.takeIf { it > 0 }
    // Names arrive URI-encoded in the route, so a value like "Rock%20%26%20Roll" is shown as "Rock
    // & Roll"; a missing name decodes to an empty string.
    val filterName = Uri.decode(backStackEntry.arguments?.getString("filterName") ?: "")
    // Missing or unparseable counts fall back to 0, and negatives are clamped, so "-5" becomes 0
    // and "12" stays 12.
    val stationsCount = backStackEntry.arguments?.getString("stations_count")?.toIntOrNull()?.coerceAtLeast(0) ?: 0
    // A missing ordering becomes "", which is not "new", so such routes remain candidates for the
    // legacy redirect.
    val ordering = backStackEntry.arguments?.getString("ordering") ?: ""
    // Bundle.getInt gives 0 for an absent key and zeroIntArgument defaults to 0, so 0 and missing
    // both become null here.
    val countryId = backStackEntry.arguments?.getInt("countryId")?.takeIf { it > 0 }
    // Decoded the same way as filterName. It is used only by the legacy catalog mapping and is
    // never passed to FilteredStationsScreen.
    val countryName = Uri.decode(backStackEntry.arguments?.getString("countryName") ?: "")
    // Legacy routes that map onto the station catalog are redirected there instead of showing this screen.
    val legacySelection: StationCatalogFilters? = if (ordering != "new" && !isGenreBrowseFilter(filterType)) {
        // Only routes whose ordering is not "new" and whose filter type is not a genre-browse type
        // are handed to the catalog mapping; those two kinds always stay on this screen.
        catalogSelectionFromLegacyRoute(filterType, filterId, filterName, countryId, countryName)
    } else {
        null
    }
    // Returning before FilteredStationsScreen means a redirected route never draws this screen,
    // not even for one frame.
    if (legacySelection != null) {
        // Keyed on the selection, so recomposing with an equal selection does not apply the
        // filters again.
        LaunchedEffect(legacySelection) {
            // Navigation happens inside the effect rather than directly during composition, which
            // may run many times.
            openStationCatalog(controller, legacySelection)
        }
        return
    }
    // Reached when ordering is "new", when the filter type is a genre-browse type, or when the
    // legacy mapping returned null.
    FilteredStationsScreen(
        navController = controller,
        radioPlayerViewModel = radioPlayer,
        viewModelStoreOwner = backStackEntry,
        filterType = filterType,
        filterId = filterId,
        filterName = filterName,
        initialStationsCount = stationsCount,
        ordering = ordering,
        countryId = countryId,
        repository = stationRepository,
        locationFilterRepository = locationFilterRepository,
        filterPanelVisibilityRepository = filterPanelVisibilityRepository,
        favoriteStationsViewModel = favorites,
        historyViewModel = history,
        api = api,
        stationInfoViewModel = stationInfo,
    )
}
