package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.rememberNavController
import com.garrorel.pcradio.AppTimePickerRequest
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.data.filter.FilterPanelVisibilityRepositoryImpl
import com.garrorel.pcradio.data.location.LocationFilterRepositoryImpl
import com.garrorel.pcradio.data.permissions.AppPermissionRepositoryImpl
import com.garrorel.pcradio.data.preferences.filterPanelPreferencesDataStore
import com.garrorel.pcradio.data.preferences.locationFiltersPreferencesDataStore
import com.garrorel.pcradio.domain.theme.ThemeMode
import com.garrorel.pcradio.navigation.AppNavGraph
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.viewmodel.AppLanguageViewModel
import com.garrorel.pcradio.viewmodel.AppLanguageViewModelFactory
import com.garrorel.pcradio.viewmodel.HistoryViewModel
import com.garrorel.pcradio.viewmodel.HistoryViewModelFactory
import com.garrorel.pcradio.viewmodel.PermissionsViewModel
import com.garrorel.pcradio.viewmodel.PermissionsViewModelFactory
import com.garrorel.pcradio.viewmodel.StationShortcutLaunchViewModel

/**
 * The app's shell under the splash gate: the navigation graph with the bottom bar and the bottom
 * player bar. Acts on the launch requests MainActivity hands it: a station to start
 * (shortcutStationId, from a shortcut or a share link) and a route to open (pendingNavigationRoute).
 */
@Composable
fun RootScreen(
    radioPlayerViewModel: RadioPlayerViewModel,
    stationShortcutLaunchViewModel: StationShortcutLaunchViewModel,
    shortcutStationId: Int?,
    onShortcutHandled: () -> Unit,
    pendingNavigationRoute: String?,
    onPendingNavigationHandled: () -> Unit,
    showTimePicker: (AppTimePickerRequest) -> Unit,
    currentTheme: ThemeMode,
    onThemeChange: (ThemeMode) -> Unit,
    onExit: () -> Unit,
) {
    val context = LocalContext.current
    val app = context.applicationContext as PCRadioApp
    val navController = rememberNavController()
    PendingNavigationEffect(
        navController = navController,
        route = pendingNavigationRoute,
        onHandled = onPendingNavigationHandled,
    )

    // The launched station is looked up with the country of the station playing now.
    val currentStation = radioPlayerViewModel.currentStation.collectAsState()
    val currentStationSnapshot = remember {
        derivedStateOf {
            val station = currentStation.value
            RootCurrentStationSnapshot(
                id = station?.id,
                countryId = station?.countryId,
                name = station?.name.orEmpty(),
                logoUrl = station?.logoUrl.orEmpty(),
            )
        }
    }
    LaunchedEffect(shortcutStationId) {
        applyShortcutLaunch(
            shortcutStationId = shortcutStationId,
            onShortcutHandled = onShortcutHandled,
            stationShortcutLaunchViewModel = stationShortcutLaunchViewModel,
            currentStationSnapshot = currentStationSnapshot,
        )
    }
    val stationShortcutLaunchState = stationShortcutLaunchViewModel.uiState.collectAsState()
    LaunchedEffect(stationShortcutLaunchState.value) {
        stationShortcutLaunchEffect(
            radioPlayerViewModel = radioPlayerViewModel,
            stationShortcutLaunchViewModel = stationShortcutLaunchViewModel,
            context = context,
            stationShortcutLaunchState = stationShortcutLaunchState,
        )
    }

    val permissionsViewModel: PermissionsViewModel = viewModel(
        factory = PermissionsViewModelFactory(
            AppPermissionRepositoryImpl(app, app.permissionsPromptRepository),
            app.permissionsPromptRepository,
        )
    )
    val historyViewModel: HistoryViewModel = viewModel(
        factory = HistoryViewModelFactory(
            app.historyRepository,
            app.stationRepository,
            app.database.userStationDao(),
            app.database.userStationHistoryDao(),
        )
    )
    val appLanguageViewModel: AppLanguageViewModel = viewModel(
        factory = AppLanguageViewModelFactory(app.appLanguageRepository)
    )
    val appLanguageOptions by appLanguageViewModel.languageOptions.collectAsState()
    val selectedLanguage by appLanguageViewModel.selectedLanguageTag.collectAsState()
    val locationFilterRepository = remember { LocationFilterRepositoryImpl(app.locationFiltersPreferencesDataStore) }
    val filterPanelVisibilityRepository = remember {
        FilterPanelVisibilityRepositoryImpl(app.filterPanelPreferencesDataStore)
    }
    var favoritesReorderMode by remember { mutableStateOf(false) }
    var folderReorderMode by remember { mutableStateOf(false) }

    Box(modifier = Modifier.fillMaxSize()) {
        AppNavGraph(
            navController = navController,
            radioPlayerViewModel = radioPlayerViewModel,
            permissionsViewModel = permissionsViewModel,
            repository = app.stationRepository,
            locationFilterRepository = locationFilterRepository,
            filterPanelVisibilityRepository = filterPanelVisibilityRepository,
            api = app.api,
            appDatabase = app.database,
            historyRepository = app.historyRepository,
            historyViewModel = historyViewModel,
            favoritesReorderMode = favoritesReorderMode,
            onFavoritesReorderModeChange = { favoritesReorderMode = it },
            folderReorderMode = folderReorderMode,
            onFolderReorderModeChange = { folderReorderMode = it },
            showTimePicker = showTimePicker,
            currentTheme = currentTheme,
            onThemeChange = onThemeChange,
            appLanguageOptions = appLanguageOptions,
            selectedLanguage = selectedLanguage,
            onAppLanguageSelected = appLanguageViewModel::setAppLanguageTag,
            onShowHintsClick = {},
            onBack = { if (!navController.popBackStack()) onExit() },
        )
    }
}
