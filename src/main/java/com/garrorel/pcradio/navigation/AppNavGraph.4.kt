/*
 * Builds the app's single NavHost, mapping each route string to a screen and handing it the shared
 * view models, callbacks and scroll-restore state that the caller owns. Destinations read their
 * path or query arguments from the back stack entry, apply defaults, and forward everything else
 * unchanged. Scroll restore is keyed by route: the folder and history destinations pass the saved
 * item key and offset only when scrollRestoreRoute equals their own route, and otherwise pass null
 * and 0. Search has no screen of its own: it writes its query into the previous entry's saved
 * state and pops itself.
 */
package com.garrorel.pcradio.navigation

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.domain.permissions.PermissionsSummary
import com.garrorel.pcradio.domain.theme.ThemeMode
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.player.StationPlayerStateFactory
import com.garrorel.pcradio.ui.screens.EqualizerScreen
import com.garrorel.pcradio.ui.screens.FavoritesScreen
import com.garrorel.pcradio.ui.screens.FolderStationsScreen
import com.garrorel.pcradio.ui.screens.HistoryScreen
import com.garrorel.pcradio.ui.screens.PermissionsScreen
import com.garrorel.pcradio.ui.screens.SettingsScreen
import com.garrorel.pcradio.viewmodel.AlarmViewModel
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel
import com.garrorel.pcradio.viewmodel.HistoryViewModel
import com.garrorel.pcradio.viewmodel.PermissionsViewModel
import com.garrorel.pcradio.viewmodel.SoundProcessingViewModel
import com.garrorel.pcradio.viewmodel.SoundProcessingViewModelFactory
import com.garrorel.pcradio.viewmodel.StationInfoViewModel

// Composable destinations for favorites, local stations, permissions, folders, search,
// history, the equalizer and settings, plus the argument builders they use.
@Composable
fun AppNavGraph(
    app: PCRadioApp,
    controller: NavHostController,
    startDestination: String,
    api: PCRadioApi,
    playerViewModel: RadioPlayerViewModel,
    favoritesViewModel: FavoriteStationsViewModel,
    historyViewModel: HistoryViewModel,
    stationInfoViewModel: StationInfoViewModel,
    permissionsViewModel: PermissionsViewModel,
    alarmViewModel: AlarmViewModel,
    squareCorners: Boolean,
    onStationMenu: (Int) -> Unit,
    onOpenPaywall: () -> Unit,
    showFavoritesFoldersPanel: Boolean,
    onSetFavoritesFoldersPanel: (Boolean) -> Unit,
    onOpenSearch: (String) -> Unit,
    onSelectTabSort: (String, TabSortMode) -> Unit,
    onOpenFolder: (Int) -> Unit,
    onOpenStationInfo: (Int) -> Unit,
    onRequestExitApp: () -> Unit,
    premiumSeedKey: String?,
    onShowSnackbar: (String) -> Unit,
    onConsumePremiumSeedHandled: (String) -> Unit,
    scrollRestoreItemKey: String?,
    scrollRestoreRoute: String?,
    scrollRestoreOffset: Int,
    onSaveScrollPosition: (String, String, Int) -> Unit,
    themeMode: ThemeMode,
    onThemeModeChange: (ThemeMode) -> Unit,
    availableCountries: List<String>,
    selectedCountry: String,
    onSelectCountry: (String) -> Unit,
    grantedPermissions: PermissionsSummary,
    onRequestPermissions: () -> Unit,
    showBatteryOptimization: Boolean,
    onOpenBatterySettings: () -> Unit,
    onOnboardingFinished: (String, Boolean) -> Unit
) {
    // The caller chooses startDestination, and it is matched against the route patterns registered
    // inside this block, so it must be written the same way as one of them.
    NavHost(
        navController = controller,
        startDestination = startDestination
    ) {
        // Unlike the folder and history destinations, this one forwards the whole scroll-restore
        // triple, including scrollRestoreRoute, so FavoritesScreen does its own route matching.
        composable("favorites") {
            FavoritesScreen(
                controller,
                onStationMenu,
                squareCorners,
                onOpenPaywall,
                playerViewModel,
                favoritesViewModel,
                api,
                historyViewModel,
                showFavoritesFoldersPanel,
                onSetFavoritesFoldersPanel,
                onOpenSearch,
                onSelectTabSort,
                onOpenFolder,
                onOpenStationInfo,
                onRequestExitApp,
                stationInfoViewModel,
                premiumSeedKey,
                onShowSnackbar = onShowSnackbar,
                onConsumePremiumSeed = onConsumePremiumSeedHandled,
                scrollRestoreItemKey = scrollRestoreItemKey,
                scrollRestoreRoute = scrollRestoreRoute,
                scrollRestoreOffset = scrollRestoreOffset,
                onSaveScrollPosition = onSaveScrollPosition
            )
        }

        // Parameters left out here, such as squareCorners and premiumSeedKey, fall back to
        // FavoritesScreen's own defaults. isLocal = true is what separates this use from the
        // favorites route above.
        composable("local") {
            // Local stations reuse the favorites screen without the folders panel.
            FavoritesScreen(
                controller,
                onStationMenu,
                onOpenPaywall = onOpenPaywall,
                playerViewModel = playerViewModel,
                favoritesViewModel = favoritesViewModel,
                api = api,
                historyViewModel = historyViewModel,
                showFoldersPanel = false,
                onShowFoldersPanelChange = {},
                onSearch = onOpenSearch,
                onSelectTabSort = onSelectTabSort,
                onOpenFolder = onOpenFolder,
                onOpenStationInfo = onOpenStationInfo,
                onBack = onRequestExitApp,
                stationInfoViewModel = stationInfoViewModel,
                isLocal = true,
                onShowSnackbar = onShowSnackbar,
                scrollRestoreItemKey = scrollRestoreItemKey,
                scrollRestoreRoute = scrollRestoreRoute,
                scrollRestoreOffset = scrollRestoreOffset,
                onSaveScrollPosition = onSaveScrollPosition
            )
        }

        // This destination needs only its view model and none of the shared callbacks.
        composable("permissions") {
            PermissionsScreen(permissionsViewModel)
        }

        // Both segments are required path parts, so a navigation call must fill in an id and a
        // name to match this pattern.
        composable("folder_stations/{folderId}/{folderName}") { backStackEntry ->
            val folderId = backStackEntry.arguments?.getString("folderId")?.toIntOrNull() ?: 0
            // The name is percent-decoded, so a caller that encoded spaces or slashes gets the
            // original text back. A missing name decodes to an empty string.
            val folderName = Uri.decode(backStackEntry.arguments?.getString("folderName") ?: "")
            // The route is rebuilt from the parsed values instead of the raw pattern. The same id
            // and name therefore always give the same key, both for saving scroll positions and
            // for comparing against scrollRestoreRoute below.
            val route = buildFolderStationsRoute(folderId, folderName)
            FolderStationsScreen(
                controller,
                folderId,
                folderName,
                favoritesViewModel,
                playerViewModel,
                api,
                historyViewModel,
                squareCorners,
                onStationMenu,
                route,
                if (scrollRestoreRoute == route) scrollRestoreItemKey else null,
                if (scrollRestoreRoute == route) scrollRestoreOffset else 0,
                onSaveScrollPosition
            )
        }

        composable(
            route = "search?query={query}",
            arguments = listOf(
                navArgument("query") {
                    // Declaring the argument nullable with a "" default lets a plain "search"
                    // route match, and the query then reads as "".
                    type = NavType.StringType
                    nullable = true
                    defaultValue = ""
                }
            )
        ) { backStackEntry ->
            val query = backStackEntry.arguments?.getString("query") ?: ""
            // Keyed on query, so the effect runs once for each query that reaches this entry and
            // does not run again on plain recomposition.
            LaunchedEffect(query) {
                // Hands the query back to the previous screen and leaves the search route.
                controller.previousBackStackEntry?.savedStateHandle?.set("query", query)
                // If there is no previous entry, the safe call skips storing the query, but the
                // pop still happens.
                controller.popBackStack()
            }
        }

        // The save callback given to HistoryScreen fixes the route to "history". The screen
        // therefore reports only the item key and offset, and those match the scrollRestoreRoute
        // check used here.
        composable("history") {
            HistoryScreen(
                historyViewModel,
                favoritesViewModel,
                { stationId: Int ->
                    val station = historyViewModel.stations.value.firstOrNull { it.id == stationId }
                    if (station != null) {
                        // The last two arguments are fixed to "" and null for history playback. If
                        // create returns null, playStation is skipped.
                        StationPlayerStateFactory.create(
                            station.id,
                            station.name,
                            station.logo_file_name_url,
                            station.stream_url_1,
                            station.stream_url_2,
                            station.stream_url_3,
                            station.stream_bitrate_1,
                            station.stream_bitrate_2,
                            station.stream_bitrate_3,
                            "",
                            null
                        )?.let { playerViewModel.playStation(it) }
                        // This runs whenever the station was found, even when create returned null
                        // and nothing new started playing.
                        playerViewModel.openFullPlayer()
                    }
                },
                { controller.popBackStack() },
                controller,
                playerViewModel,
                api,
                stationInfoViewModel,
                if (scrollRestoreRoute == "history") scrollRestoreItemKey else null,
                if (scrollRestoreRoute == "history") scrollRestoreOffset else 0,
                { itemKey: String, offset: Int -> onSaveScrollPosition("history", itemKey, offset) }
            )
        }

        composable("equalizer") {
            // Remembered per app instance so recomposition does not build a new factory. The
            // factory is wired to the settings and premium billing repositories.
            val factory = remember(app) {
                SoundProcessingViewModelFactory(app.settingsRepository, app.premiumBillingRepository)
            }
            // Inside a NavHost destination, viewModel() is scoped to this back stack entry.
            // Leaving the equalizer and opening it again therefore creates a fresh
            // SoundProcessingViewModel.
            val soundProcessingViewModel: SoundProcessingViewModel = viewModel(factory = factory)
            EqualizerScreen(
                playerViewModel,
                soundProcessingViewModel,
                {
                    // launchSingleTop stops a second premium entry from stacking up when premium
                    // is already at the top of the back stack.
                    controller.navigate("premium") {
                        launchSingleTop = true
                    }
                }
            )
        }

        composable(
            route = "settings?openDefaultCountry={openDefaultCountry}&section={section}&highlight={highlight}",
            arguments = listOf(
                navArgument("openDefaultCountry") {
                    // Because every settings argument has a default, a bare "settings" route
                    // matches and reads as false, "" and "".
                    type = NavType.BoolType
                    defaultValue = false
                },
                navArgument("section") {
                    type = NavType.StringType
                    defaultValue = ""
                },
                navArgument("highlight") {
                    type = NavType.StringType
                    defaultValue = ""
                }
            )
        ) { backStackEntry ->
            val openDefaultCountry = backStackEntry.arguments?.getBoolean("openDefaultCountry") ?: false
            // The raw section string and the openDefaultCountry flag are both passed to
            // resolveSettingsSection, which decides the section the screen opens on.
            val section = resolveSettingsSection(backStackEntry.arguments?.getString("section"), openDefaultCountry)
            SettingsScreen(
                controller,
                playerViewModel,
                themeMode,
                onThemeModeChange,
                availableCountries,
                selectedCountry,
                onSelectCountry,
                grantedPermissions,
                onRequestPermissions,
                showBatteryOptimization,
                onOpenBatterySettings,
                openDefaultCountry,
                section,
                onRefreshAlarms = alarmViewModel::refresh
            )
        }

        // The onboarding variant leaves out the permission request and battery settings callbacks.
        // It passes onboardingMode and the finish callback instead, so SettingsScreen's defaults
        // cover the rest.
        composable("settings_onboarding") {
            SettingsScreen(
                controller,
                playerViewModel,
                themeMode,
                onThemeModeChange,
                availableCountries,
                selectedCountry,
                onSelectCountry,
                grantedPermissions,
                onboardingMode = true,
                onOnboardingFinished = onOnboardingFinished,
                onRefreshAlarms = alarmViewModel::refresh
            )
        }
    }
}
