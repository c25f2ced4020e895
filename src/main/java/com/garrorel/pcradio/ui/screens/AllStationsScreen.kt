/*
 * Shows one catalog tab of the station catalog, chosen when the screen is entered, and renders
 * that tab's content. The tab is picked from a default page or a stored tab key. The caller is
 * then told the tab's route and storage key, and a tab view is logged. Country, genre and language
 * lists send the user through onRouteClick to a filtered stations route whose return route is the
 * route of their own tab. Saved UI state is kept per country. Small helpers map each tab to its
 * analytics name and route, and choose compact or regular tab-row sizes from the screen shape.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavController
import com.garrorel.pcradio.R
import com.garrorel.pcradio.analytics.AppAnalyticsTracker
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.domain.filter.FilterPanelVisibilityRepository
import com.garrorel.pcradio.domain.location.LocationFilterRepository
import com.garrorel.pcradio.domain.settings.CatalogTab
import com.garrorel.pcradio.domain.settings.CatalogTabEntry
import com.garrorel.pcradio.domain.settings.CatalogTabSettings
import com.garrorel.pcradio.domain.settings.DefaultCountry
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.ui.components.LocalShimmerAnimationsEnabled
import com.garrorel.pcradio.ui.onboarding.OnboardingAnchorKey
import com.garrorel.pcradio.viewmodel.CountryListViewModel
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel
import com.garrorel.pcradio.viewmodel.GenreListViewModel
import com.garrorel.pcradio.viewmodel.HistoryViewModel
import com.garrorel.pcradio.viewmodel.LanguageListViewModel
import com.garrorel.pcradio.viewmodel.StationInfoViewModel

/**
 * The shown tab is fixed by initialDefaultPage and initialTabKey. Passing new values recomposes
 * the screen with a newly resolved tab, and no in-screen control changes it.
 */
@Composable
fun AllStationsTabsScreen(
    navController: NavController,
    onRouteClick: (String) -> Unit = { navController.navigate(it) },
    radioPlayerViewModel: RadioPlayerViewModel,
    country: DefaultCountry?,
    countryListViewModel: CountryListViewModel,
    genreListViewModel: GenreListViewModel,
    languageListViewModel: LanguageListViewModel,
    repository: StationRepository,
    locationFilterRepository: LocationFilterRepository,
    filterPanelVisibilityRepository: FilterPanelVisibilityRepository,
    favoriteStationsViewModel: FavoriteStationsViewModel,
    historyViewModel: HistoryViewModel,
    api: PCRadioApi,
    stationInfoViewModel: StationInfoViewModel,
    onFavoriteClick: () -> Unit = {},
    onHistoryClick: () -> Unit = {},
    onSearchClick: () -> Unit = {},
    initialDefaultPage: Int? = null,
    showFilters: Boolean = false,
    catalogTabSettings: CatalogTabSettings = CatalogTabSettings(),
    showTabs: Boolean = false,
    initialTabKey: String? = null,
    onSessionRouteCandidateChange: (String) -> Unit = {},
    onSessionCatalogTabKeyChange: (String) -> Unit = {},
) {
    // Order matters: resolveAllStationsInitialTabIndex falls back to index 0, so STATIONS is the
    // default tab. Only the four tabs with a non-null anchor key take part in onboarding. The list
    // is remembered without keys, so it is built once per composition.
    val tabs = remember {
        listOf(
            AllStationsTabUi(CatalogTabEntry.System(CatalogTab.STATIONS), R.string.tab_all_stations, OnboardingAnchorKey.RADIO_TAB_STATIONS),
            AllStationsTabUi(CatalogTabEntry.System(CatalogTab.COUNTRIES), R.string.tab_country, OnboardingAnchorKey.RADIO_TAB_COUNTRY),
            AllStationsTabUi(CatalogTabEntry.System(CatalogTab.GENRES), R.string.tab_genre, OnboardingAnchorKey.RADIO_TAB_GENRE),
            AllStationsTabUi(CatalogTabEntry.System(CatalogTab.TOPICS), R.string.tab_station_topics, null),
            AllStationsTabUi(CatalogTabEntry.System(CatalogTab.EDITOR_CHOICE), R.string.tab_editor_choice, null),
            AllStationsTabUi(CatalogTabEntry.System(CatalogTab.LISTENING_TODAY), R.string.tab_listening_today, null),
            AllStationsTabUi(CatalogTabEntry.System(CatalogTab.NEW_STATIONS), R.string.tab_new_stations, null),
            AllStationsTabUi(CatalogTabEntry.System(CatalogTab.LANGUAGES), R.string.tab_language, OnboardingAnchorKey.RADIO_TAB_LANGUAGE),
        )
    }
    // The holder keeps the rememberSaveable state of the tab content under a string key, so each
    // country restores its own scroll and filter state.
    val saveableStateHolder = rememberSaveableStateHolder()

    // The list is remembered without keys and stays the same object. Only a change to
    // initialDefaultPage or initialTabKey therefore triggers reselection.
    val selectedTab = remember(tabs, initialDefaultPage, initialTabKey) {
        // The default page is checked first. Without a matching default page the stored tab key
        // selects the tab, and the first tab (Stations) is used when neither matches.
        tabs[resolveAllStationsInitialTabIndex(tabs, initialDefaultPage, initialTabKey)]
    }
    // The context is read during composition so that the LaunchedEffect below can use it for
    // analytics.
    val tabContext = LocalContext.current
    // FilteredStationsScreen receives this owner. checkNotNull throws IllegalStateException if the
    // composition provides no ViewModelStoreOwner.
    val tabViewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current)
    // stringResource can only be called from a composable, so the title is resolved here and
    // passed to the Stations tab as plain text.
    val allStationsTabsTitle = stringResource(R.string.tab_all_stations)

    // This runs once for each selectedTab value and runs again when the selection changes. For
    // example, COUNTRIES reports route "all_stations_countries", then its storage key, then logs
    // the tab name "country" under the screen "all_stations".
    LaunchedEffect(selectedTab) {
        onSessionRouteCandidateChange(resolveAllStationsTabRoute(selectedTab.entry))
        onSessionCatalogTabKeyChange(selectedTab.entry.storageKey)
        AppAnalyticsTracker.logTabView(tabContext, "all_stations", resolveAllStationsTabName(selectedTab.entry))
    }

    // The content sits inside SaveableStateProvider with the key from
    // allStationsTabsSaveableStateKey. Switching country swaps to a separate saved state instead
    // of reusing the previous country's state.
    Scaffold { paddingValues ->
        saveableStateHolder.SaveableStateProvider(allStationsTabsSaveableStateKey(country)) {
            Column(
                modifier = Modifier.padding(paddingValues),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Shimmer placeholders are turned on for every tab's content below this point.
                CompositionLocalProvider(LocalShimmerAnimationsEnabled provides true) {
                    // Each CatalogTab value maps to exactly one composable. Adding a value means
                    // adding a branch here and in both resolve functions below.
                    when (val entry = selectedTab.entry) {
                        is CatalogTabEntry.System -> when (entry.tab) {
                            // The arguments are positional, including the literals "all_stations",
                            // 0 and "for_you". Their order must match FilteredStationsScreen's
                            // parameter list exactly.
                            CatalogTab.STATIONS -> FilteredStationsScreen(
                                navController,
                                radioPlayerViewModel,
                                tabViewModelStoreOwner,
                                "all_stations",
                                null,
                                allStationsTabsTitle,
                                0,
                                "for_you",
                                null,
                                showFilters,
                                repository,
                                locationFilterRepository,
                                filterPanelVisibilityRepository,
                                favoriteStationsViewModel,
                                historyViewModel,
                                api,
                                stationInfoViewModel,
                            )
                            // The row click and the info action build the same route. A country's
                            // stations count is passed as the page argument. The return route
                            // equals this tab's route from resolveAllStationsTabRoute, so going
                            // back lands on the Countries tab.
                            CatalogTab.COUNTRIES -> CountryList(
                                viewModel = countryListViewModel,
                                onCountryClick = { selected ->
                                    onRouteClick(
                                        buildCatalogFilteredStationsRoute(
                                            filterType = "country",
                                            filterId = selected.id,
                                            filterName = selected.name,
                                            page = selected.stations_count,
                                            returnRoute = "all_stations_countries",
                                        ),
                                    )
                                },
                                onCountryInfo = { id, title, stationsCount ->
                                    onRouteClick(
                                        buildCatalogFilteredStationsRoute(
                                            filterType = "country",
                                            filterId = id,
                                            filterName = title,
                                            page = stationsCount,
                                            returnRoute = "all_stations_countries",
                                        ),
                                    )
                                },
                            )
                            // This follows the same pattern as countries. The genre's stations
                            // count becomes the page argument, and "all_stations_genres" sends the
                            // user back to this tab.
                            CatalogTab.GENRES -> GenreList(
                                viewModel = genreListViewModel,
                                onGenreClick = { genre ->
                                    onRouteClick(
                                        buildCatalogFilteredStationsRoute(
                                            filterType = "genre",
                                            filterId = genre.id,
                                            filterName = genre.name,
                                            page = genre.stations_count,
                                            returnRoute = "all_stations_genres",
                                        ),
                                    )
                                },
                            )
                            // Topics, Editor's choice, Listening today and New stations receive
                            // navController directly and do their own navigation without
                            // onRouteClick.
                            CatalogTab.TOPICS -> StationTopicsTab(
                                navController = navController,
                            )
                            CatalogTab.EDITOR_CHOICE -> EditorChoiceStationsTab(
                                navController = navController,
                                radioPlayerViewModel = radioPlayerViewModel,
                            )
                            // Only this tab receives the current country.
                            CatalogTab.LISTENING_TODAY -> ListeningTodayStationsTab(
                                navController = navController,
                                radioPlayerViewModel = radioPlayerViewModel,
                                country = country,
                            )
                            CatalogTab.NEW_STATIONS -> NewStationsTab(
                                navController = navController,
                                radioPlayerViewModel = radioPlayerViewModel,
                            )
                            // LanguageList passes id, name and stations count as separate values.
                            // The route returns to "all_stations_languages".
                            CatalogTab.LANGUAGES -> LanguageList(
                                viewModel = languageListViewModel,
                                onLanguageClick = { id, name, stationsCount ->
                                    onRouteClick(
                                        buildCatalogFilteredStationsRoute(
                                            filterType = "language",
                                            filterId = id,
                                            filterName = name,
                                            page = stationsCount,
                                            returnRoute = "all_stations_languages",
                                        ),
                                    )
                                },
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * A null country maps to 0. For example, a country with id 5 gives "all_stations_tabs_5", and no
 * country gives "all_stations_tabs_0".
 */
fun allStationsTabsSaveableStateKey(country: DefaultCountry?): String =
    "all_stations_tabs_${country?.id ?: 0}"

// Prefers the tab matching the default page, then the tab with the stored key, else the first tab.
internal fun resolveAllStationsInitialTabIndex(
    tabs: List<AllStationsTabUi>,
    initialDefaultPage: Int?,
    initialTabKey: String?,
): Int {
    // An empty list returns 0 without any lookup.
    if (tabs.isEmpty()) return 0
    // Only System entries can match a default page. If the page matches no tab, indexOfFirst gives
    // -1 and takeIf drops it, so control falls through to the key lookup instead of returning.
    if (initialDefaultPage != null) {
        // With the list above, a default page equal to GENRES' defaultPage resolves to index 2.
        tabs.indexOfFirst { tab ->
            (tab.entry as? CatalogTabEntry.System)?.let { system -> system.tab.defaultPage == initialDefaultPage } == true
        }.takeIf { it >= 0 }?.let { return it }
    }
    // A null or blank key selects the first tab.
    val key = initialTabKey?.takeIf { it.isNotBlank() } ?: return 0
    // A key that matches no tab's storageKey also falls back to index 0.
    return tabs.indexOfFirst { it.entry.storageKey == key }.takeIf { it >= 0 } ?: 0
}

/**
 * These names are only sent to analytics as the tab label. Note that STATIONS logs "all_stations"
 * while its route is "catalog_all_stations".
 */
internal fun resolveAllStationsTabName(entry: CatalogTabEntry): String = when (entry) {
    is CatalogTabEntry.System -> when (entry.tab) {
        CatalogTab.STATIONS -> "all_stations"
        CatalogTab.COUNTRIES -> "country"
        CatalogTab.GENRES -> "genre"
        CatalogTab.TOPICS -> "station_topics"
        CatalogTab.EDITOR_CHOICE -> "editor_choice"
        CatalogTab.LISTENING_TODAY -> "listening_today"
        CatalogTab.NEW_STATIONS -> "new_stations"
        CatalogTab.LANGUAGES -> "language"
    }
}

/**
 * This value is reported as the session route candidate. The countries, genres and languages
 * routes must stay equal to the returnRoute strings used in the list callbacks above.
 */
internal fun resolveAllStationsTabRoute(entry: CatalogTabEntry): String = when (entry) {
    is CatalogTabEntry.System -> when (entry.tab) {
        CatalogTab.STATIONS -> "catalog_all_stations"
        CatalogTab.COUNTRIES -> "all_stations_countries"
        CatalogTab.GENRES -> "all_stations_genres"
        CatalogTab.TOPICS -> "all_stations_topics"
        CatalogTab.EDITOR_CHOICE -> "all_stations_editor_choice"
        CatalogTab.LISTENING_TODAY -> "all_stations_listening_today"
        CatalogTab.NEW_STATIONS -> "all_stations_new"
        CatalogTab.LANGUAGES -> "all_stations_languages"
    }
}

/**
 * Compact sizes apply only when the screen is both wider than tall and under 600 dp high. For
 * example, 900x400 is compact, while 400x900 and 700x650 (landscape but not short) are regular.
 */
internal fun resolveAllStationsTabsMetrics(screenWidthDp: Int, screenHeightDp: Int): AllStationsTabsMetrics {
    // Equal width and height count as portrait, so a square screen always gets the regular sizes.
    val isLandscape = screenWidthDp > screenHeightDp
    val isShortScreen = screenHeightDp < 600
    return if (isLandscape && isShortScreen) {
        AllStationsTabsMetrics(
            rowHeight = AllStationsTabsTokens.compactRowHeight,
            topPadding = AllStationsTabsTokens.compactTopPadding,
            bottomPadding = AllStationsTabsTokens.compactBottomPadding,
        )
    } else {
        AllStationsTabsMetrics(
            rowHeight = AllStationsTabsTokens.rowHeight,
            topPadding = AllStationsTabsTokens.topPadding,
            bottomPadding = AllStationsTabsTokens.bottomPadding,
        )
    }
}
