/*
 * Maps the catalog's navigation destinations onto one screen, AllStationsTabsScreen, and chooses
 * the tab it opens on through initialDefaultPage: topics 3, editor's choice 4, listening today 5,
 * new stations 6. The topics and editor's choice routes call the screen directly.
 * listeningTodayRoute forwards to allStationsDestination, and newRoute forwards to
 * allStationsDestinationSecond. Every route passes the same dependencies through unchanged and
 * reads the selected country from its State while composing. A change of that state therefore
 * recomposes the screen with the new country, which may be null and is handed on as it is.
 */
package com.garrorel.pcradio.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.domain.filter.FilterPanelVisibilityRepository
import com.garrorel.pcradio.domain.location.LocationFilterRepository
import com.garrorel.pcradio.domain.settings.CatalogTabSettings
import com.garrorel.pcradio.domain.settings.DefaultCountry
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.ui.screens.AllStationsTabsScreen
import com.garrorel.pcradio.viewmodel.CountryListViewModel
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel
import com.garrorel.pcradio.viewmodel.GenreListViewModel
import com.garrorel.pcradio.viewmodel.HistoryViewModel
import com.garrorel.pcradio.viewmodel.LanguageListViewModel
import com.garrorel.pcradio.viewmodel.StationInfoViewModel

/**
 * Called by listeningTodayRoute with its arguments in the same order. It is an extension on
 * AnimatedContentScope so it can run inside a NavHost composable block. That block's content
 * lambda has this scope as its receiver and the back stack entry as its argument, which is why
 * every catalog route here takes both.
 */
@Composable
fun AnimatedContentScope.allStationsDestination(
    controller: NavHostController,
    radioPlayer: RadioPlayerViewModel,
    countries: CountryListViewModel,
    genres: GenreListViewModel,
    languages: LanguageListViewModel,
    stationRepository: StationRepository,
    locationFilterRepository: LocationFilterRepository,
    filterPanelVisibilityRepository: FilterPanelVisibilityRepository,
    favorites: FavoriteStationsViewModel,
    history: HistoryViewModel,
    api: PCRadioApi,
    stationInfo: StationInfoViewModel,
    settings: CatalogTabSettings,
    countryState: State<DefaultCountry?>,
    backStackEntry: NavBackStackEntry,
) {
    // Differs from allStationsDestinationSecond only in initialDefaultPage, which is 5 here
    // (listening today) and 6 there (new stations).
    AllStationsTabsScreen(
        navController = controller,
        radioPlayerViewModel = radioPlayer,
        country = countryState.value,
        countryListViewModel = countries,
        genreListViewModel = genres,
        languageListViewModel = languages,
        repository = stationRepository,
        locationFilterRepository = locationFilterRepository,
        filterPanelVisibilityRepository = filterPanelVisibilityRepository,
        favoriteStationsViewModel = favorites,
        historyViewModel = history,
        api = api,
        stationInfoViewModel = stationInfo,
        initialDefaultPage = 5,
        catalogTabSettings = settings,
    )
}

/**
 * Called only by newRoute in this file. The page number is fixed here rather than taken as a
 * parameter, so moving the new-stations tab means editing this value, not newRoute.
 */
@Composable
fun AnimatedContentScope.allStationsDestinationSecond(
    controller: NavHostController,
    radioPlayer: RadioPlayerViewModel,
    countries: CountryListViewModel,
    genres: GenreListViewModel,
    languages: LanguageListViewModel,
    stationRepository: StationRepository,
    locationFilterRepository: LocationFilterRepository,
    filterPanelVisibilityRepository: FilterPanelVisibilityRepository,
    favorites: FavoriteStationsViewModel,
    history: HistoryViewModel,
    api: PCRadioApi,
    stationInfo: StationInfoViewModel,
    settings: CatalogTabSettings,
    countryState: State<DefaultCountry?>,
    backStackEntry: NavBackStackEntry,
) {
    // Same as allStationsDestination except that initialDefaultPage is 6.
    AllStationsTabsScreen(
        navController = controller,
        radioPlayerViewModel = radioPlayer,
        country = countryState.value,
        countryListViewModel = countries,
        genreListViewModel = genres,
        languageListViewModel = languages,
        repository = stationRepository,
        locationFilterRepository = locationFilterRepository,
        filterPanelVisibilityRepository = filterPanelVisibilityRepository,
        favoriteStationsViewModel = favorites,
        historyViewModel = history,
        api = api,
        stationInfoViewModel = stationInfo,
        initialDefaultPage = 6,
        catalogTabSettings = settings,
    )
}

/** The catalog opened on its topics tab (CatalogTab.TOPICS, default page 3). */
@Composable
fun AnimatedContentScope.topicsRoute(
    navController: NavHostController,
    radioPlayerViewModel: RadioPlayerViewModel,
    countryListViewModel: CountryListViewModel,
    genreListViewModel: GenreListViewModel,
    languageListViewModel: LanguageListViewModel,
    stationRepository: StationRepository,
    locationFilterRepository: LocationFilterRepository,
    filterPanelVisibilityRepository: FilterPanelVisibilityRepository,
    favoritesViewModel: FavoriteStationsViewModel,
    historyViewModel: HistoryViewModel,
    api: PCRadioApi,
    stationInfoViewModel: StationInfoViewModel,
    catalogTabSettings: CatalogTabSettings,
    selectedCountry: State<DefaultCountry?>,
    entry: NavBackStackEntry,
) {
    // Named arguments bridge the route's parameter names to the screen's: favoritesViewModel goes
    // to favoriteStationsViewModel, and selectedCountry.value goes to country. Only
    // initialDefaultPage differs from the other catalog routes, and 3 must stay in step with the
    // topics tab's position inside the screen.
    AllStationsTabsScreen(
        navController = navController,
        radioPlayerViewModel = radioPlayerViewModel,
        country = selectedCountry.value,
        countryListViewModel = countryListViewModel,
        genreListViewModel = genreListViewModel,
        languageListViewModel = languageListViewModel,
        repository = stationRepository,
        locationFilterRepository = locationFilterRepository,
        filterPanelVisibilityRepository = filterPanelVisibilityRepository,
        favoriteStationsViewModel = favoritesViewModel,
        historyViewModel = historyViewModel,
        api = api,
        stationInfoViewModel = stationInfoViewModel,
        initialDefaultPage = 3,
        catalogTabSettings = catalogTabSettings,
    )
}

/** The catalog opened on its editor's choice tab (CatalogTab.EDITOR_CHOICE, default page 4). */
@Composable
fun AnimatedContentScope.editorChoiceRoute(
    navController: NavHostController,
    radioPlayerViewModel: RadioPlayerViewModel,
    countryListViewModel: CountryListViewModel,
    genreListViewModel: GenreListViewModel,
    languageListViewModel: LanguageListViewModel,
    stationRepository: StationRepository,
    locationFilterRepository: LocationFilterRepository,
    filterPanelVisibilityRepository: FilterPanelVisibilityRepository,
    favoritesViewModel: FavoriteStationsViewModel,
    historyViewModel: HistoryViewModel,
    api: PCRadioApi,
    stationInfoViewModel: StationInfoViewModel,
    catalogTabSettings: CatalogTabSettings,
    selectedCountry: State<DefaultCountry?>,
    entry: NavBackStackEntry,
) {
    // Same wiring as topicsRoute, with page 4. Every other argument is identical across the four
    // AllStationsTabsScreen calls in this file, so a new dependency of that screen has to be added
    // to all four of them.
    AllStationsTabsScreen(
        navController = navController,
        radioPlayerViewModel = radioPlayerViewModel,
        country = selectedCountry.value,
        countryListViewModel = countryListViewModel,
        genreListViewModel = genreListViewModel,
        languageListViewModel = languageListViewModel,
        repository = stationRepository,
        locationFilterRepository = locationFilterRepository,
        filterPanelVisibilityRepository = filterPanelVisibilityRepository,
        favoriteStationsViewModel = favoritesViewModel,
        historyViewModel = historyViewModel,
        api = api,
        stationInfoViewModel = stationInfoViewModel,
        initialDefaultPage = 4,
        catalogTabSettings = catalogTabSettings,
    )
}

/**
 * Forwards its arguments positionally. All fifteen parameter types differ, so swapping two entries
 * in this list fails to compile instead of silently passing, say, the history model where the
 * favourites model belongs. The call ends on page 5.
 */
@Composable
fun AnimatedContentScope.listeningTodayRoute(
    navController: NavHostController,
    radioPlayerViewModel: RadioPlayerViewModel,
    countryListViewModel: CountryListViewModel,
    genreListViewModel: GenreListViewModel,
    languageListViewModel: LanguageListViewModel,
    stationRepository: StationRepository,
    locationFilterRepository: LocationFilterRepository,
    filterPanelVisibilityRepository: FilterPanelVisibilityRepository,
    favoritesViewModel: FavoriteStationsViewModel,
    historyViewModel: HistoryViewModel,
    api: PCRadioApi,
    stationInfoViewModel: StationInfoViewModel,
    catalogTabSettings: CatalogTabSettings,
    selectedCountry: State<DefaultCountry?>,
    entry: NavBackStackEntry,
) = allStationsDestination(navController, radioPlayerViewModel, countryListViewModel, genreListViewModel, languageListViewModel, stationRepository, locationFilterRepository, filterPanelVisibilityRepository, favoritesViewModel, historyViewModel, api, stationInfoViewModel, catalogTabSettings, selectedCountry, entry)

/**
 * Positional forwarding like listeningTodayRoute, ending in allStationsDestinationSecond and so on
 * page 6, the new stations tab.
 */
@Composable
fun AnimatedContentScope.newRoute(
    navController: NavHostController,
    radioPlayerViewModel: RadioPlayerViewModel,
    countryListViewModel: CountryListViewModel,
    genreListViewModel: GenreListViewModel,
    languageListViewModel: LanguageListViewModel,
    stationRepository: StationRepository,
    locationFilterRepository: LocationFilterRepository,
    filterPanelVisibilityRepository: FilterPanelVisibilityRepository,
    favoritesViewModel: FavoriteStationsViewModel,
    historyViewModel: HistoryViewModel,
    api: PCRadioApi,
    stationInfoViewModel: StationInfoViewModel,
    catalogTabSettings: CatalogTabSettings,
    selectedCountry: State<DefaultCountry?>,
    entry: NavBackStackEntry,
) = allStationsDestinationSecond(navController, radioPlayerViewModel, countryListViewModel, genreListViewModel, languageListViewModel, stationRepository, locationFilterRepository, filterPanelVisibilityRepository, favoritesViewModel, historyViewModel, api, stationInfoViewModel, catalogTabSettings, selectedCountry, entry)
