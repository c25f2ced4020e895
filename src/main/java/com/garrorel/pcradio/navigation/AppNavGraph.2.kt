package com.garrorel.pcradio.navigation

import android.content.Context
import androidx.compose.runtime.State
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.data.HistoryRepository
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.data.db.AppDatabase
import com.garrorel.pcradio.domain.filter.FilterPanelVisibilityRepository
import com.garrorel.pcradio.domain.location.LocationFilterRepository
import com.garrorel.pcradio.domain.permissions.PermissionsSummary
import com.garrorel.pcradio.domain.settings.CatalogTabSettings
import com.garrorel.pcradio.domain.theme.ThemeMode
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.viewmodel.AlarmStationViewModel
import com.garrorel.pcradio.viewmodel.AlarmViewModel
import com.garrorel.pcradio.viewmodel.CountryListViewModel
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel
import com.garrorel.pcradio.viewmodel.GenreListViewModel
import com.garrorel.pcradio.viewmodel.HistoryViewModel
import com.garrorel.pcradio.viewmodel.LanguageListViewModel
import com.garrorel.pcradio.viewmodel.PermissionsViewModel
import com.garrorel.pcradio.viewmodel.PromotedAppsUiState
import com.garrorel.pcradio.viewmodel.StationInfoViewModel

// Registers the app's navigation routes on the NavGraphBuilder.
// It adds each route with its arguments and screen content.
fun NavGraphBuilder.registerAppRoutes(
    app: PCRadioApp,
    navController: NavHostController,
    radioPlayerViewModel: RadioPlayerViewModel,
    stationInfoViewModel: StationInfoViewModel,
    favoritesViewModel: FavoriteStationsViewModel,
    historyViewModel: HistoryViewModel,
    historyRepository: HistoryRepository,
    onBackClick: () -> Unit,
    onPlayStation: (Int) -> Unit,
    totalStations: Int?,
    totalLimit: Int?,
    onCountrySelected: (String) -> Unit,
    stationRepository: StationRepository,
    locationFilterRepository: LocationFilterRepository,
    filterPanelVisibilityRepository: FilterPanelVisibilityRepository,
    api: PCRadioApi,
    countryListViewModel: CountryListViewModel,
    genreListViewModel: GenreListViewModel,
    languageListViewModel: LanguageListViewModel,
    catalogTabSettings: CatalogTabSettings,
    showCountryFlags: Boolean,
    onCountryFilterApply: (String?) -> Unit,
    selectedCountryCode: State<String?>,
    isUserSignedIn: Boolean,
    isPremiumAccessEnabled: Boolean,
    onOpenAuth: (String) -> Unit,
    onOpenPremium: (String) -> Unit,
    onOpenContributeStations: (String, String) -> Unit,
    onExportFavorites: (String) -> Unit,
    onImportFavorites: (String) -> Unit,
    onOpenFolders: () -> Unit,
    favoritesSortOrder: String,
    onFavoritesSortOrderChange: (String) -> Unit,
    adUnitId: String,
    adAppId: String,
    adInterval: Int,
    onStationMenuAction: (Int, String, String) -> Unit,
    permissionsViewModel: PermissionsViewModel,
    isGridView: Boolean,
    onGridViewChange: (Boolean) -> Unit,
    currentTheme: ThemeMode,
    onThemeChange: (ThemeMode) -> Unit,
    languageOptions: List<String>,
    currentLanguageTag: String,
    onLanguageChange: (String) -> Unit,
    permissionsSummary: PermissionsSummary,
    onRefreshPermissions: () -> Unit,
    autoRecordOnTrackChange: Boolean,
    onToggleAutoRecord: () -> Unit,
    alarmViewModel: AlarmViewModel,
    onRestoreSettings: (String, Boolean) -> Unit,
    promotedAppsState: PromotedAppsUiState,
    context: Context,
    onReloadPromotedApps: () -> Unit,
    onSleepTimerChanged: () -> Unit,
    alarmStationViewModel: AlarmStationViewModel,
    onEnsureStationSaved: (Long?, Long?, Long?) -> Unit,
    defaultSnoozeMinutes: Int,
    onAlarmSaved: (Long) -> Unit,
    database: AppDatabase,
    currentStationId: State<Long?>
) {
        composable(route = Screen.Home.route) { entry -> homeRoute(app, navController, radioPlayerViewModel, stationInfoViewModel, favoritesViewModel, historyViewModel, historyRepository, onBackClick, onPlayStation, totalStations, totalLimit, onCountrySelected, entry) }
        // This route and the next three take the same twenty positional arguments in the same
        // order. Keep the lists in step when a parameter is added, since the order must match each
        // callee's signature.
        composable("all_stations_editor_choice") { entry -> editorChoiceRoute(navController, onPlayStation, radioPlayerViewModel, countryListViewModel, genreListViewModel, languageListViewModel, stationRepository, locationFilterRepository, filterPanelVisibilityRepository, favoritesViewModel, historyViewModel, api, stationInfoViewModel, onBackClick, catalogTabSettings, showCountryFlags, onCountrySelected, onCountryFilterApply, selectedCountryCode, entry) }
        composable("all_stations_topics") { entry -> topicsRoute(navController, onPlayStation, radioPlayerViewModel, countryListViewModel, genreListViewModel, languageListViewModel, stationRepository, locationFilterRepository, filterPanelVisibilityRepository, favoritesViewModel, historyViewModel, api, stationInfoViewModel, onBackClick, catalogTabSettings, showCountryFlags, onCountrySelected, onCountryFilterApply, selectedCountryCode, entry) }
        composable("all_stations_listening_today") { entry -> listeningTodayRoute(navController, onPlayStation, radioPlayerViewModel, countryListViewModel, genreListViewModel, languageListViewModel, stationRepository, locationFilterRepository, filterPanelVisibilityRepository, favoritesViewModel, historyViewModel, api, stationInfoViewModel, onBackClick, catalogTabSettings, showCountryFlags, onCountrySelected, onCountryFilterApply, selectedCountryCode, entry) }
        composable("all_stations_new") { entry -> newRoute(navController, onPlayStation, radioPlayerViewModel, countryListViewModel, genreListViewModel, languageListViewModel, stationRepository, locationFilterRepository, filterPanelVisibilityRepository, favoritesViewModel, historyViewModel, api, stationInfoViewModel, onBackClick, catalogTabSettings, showCountryFlags, onCountrySelected, onCountryFilterApply, selectedCountryCode, entry) }
}
