/*
 * Binds the settings and permissions destinations and declares the arguments of the settings
 * route. Both settings routes converge on settingsDestination and differ only in the section they
 * hand it. settingsRoute derives the section from the route's section and openDefaultCountry
 * values, while settingsBackupRoute fixes it at backup.
 */
package com.garrorel.pcradio.navigation

import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType
import com.garrorel.pcradio.domain.theme.ThemeMode
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.ui.screens.PermissionsScreen
import com.garrorel.pcradio.ui.screens.SettingsScreen
import com.garrorel.pcradio.viewmodel.AlarmViewModel
import com.garrorel.pcradio.viewmodel.PermissionsViewModel

/**
 * A Boolean with a default of false, so a settings route without this value opens as if it were
 * false.
 */
fun NavArgumentBuilder.openDefaultCountryArgument() {
    type = NavType.BoolType
    defaultValue = false
}

/**
 * Same shape as openDefaultCountryArgument: an absent value reads as false.
 */
fun NavArgumentBuilder.openCatalogPickerArgument() {
    type = NavType.BoolType
    defaultValue = false
}

/** An absent section arrives as "", which resolveSettingsSection turns into no section. */
fun NavArgumentBuilder.sectionArgument() {
    type = NavType.StringType
    defaultValue = ""
}

/**
 * Settings opened at the route's section (the general one when openDefaultCountry is set). An
 * import refreshes the player's equalizer from the restored preferences, and the alarms when the
 * backup carried them.
 */
@Composable
fun settingsRoute(
    navController: NavHostController,
    radioPlayerViewModel: RadioPlayerViewModel,
    currentTheme: ThemeMode,
    onThemeChange: (ThemeMode) -> Unit,
    alarmViewModel: AlarmViewModel,
    entry: NavBackStackEntry,
) {
    // Two fallbacks give false. A missing bundle is caught by the elvis, and a missing key makes
    // getBoolean return false.
    val openDefaultCountry = entry.arguments?.getBoolean("openDefaultCountry") ?: false
    settingsDestination(
        navController, radioPlayerViewModel, currentTheme, onThemeChange, alarmViewModel,
        resolveSettingsSection(entry.arguments?.getString("section"), openDefaultCountry),
    )
}

/** The same settings, opened at the backup section. */
@Composable
fun settingsBackupRoute(
    navController: NavHostController,
    radioPlayerViewModel: RadioPlayerViewModel,
    currentTheme: ThemeMode,
    onThemeChange: (ThemeMode) -> Unit,
    alarmViewModel: AlarmViewModel,
    entry: NavBackStackEntry,
) {
    // No route arguments are read here, so section or openDefaultCountry values on this route have
    // no effect.
    settingsDestination(navController, radioPlayerViewModel, currentTheme, onThemeChange, alarmViewModel, SettingsSection.BACKUP)
}

/**
 * Shared body of both settings routes; a null section means the screen gets no section to open at.
 */
@Composable
private fun settingsDestination(
    navController: NavHostController,
    radioPlayerViewModel: RadioPlayerViewModel,
    currentTheme: ThemeMode,
    onThemeChange: (ThemeMode) -> Unit,
    alarmViewModel: AlarmViewModel,
    section: SettingsSection?,
) {
    // Captured during composition because LocalContext.current can be read only from composable
    // code, while the import callback runs later, outside composition.
    val context = LocalContext.current
    // The settings draw on the theme's background, so their text takes its content colour.
    CompositionLocalProvider(LocalContentColor provides MaterialTheme.colorScheme.onBackground) {
        SettingsScreen(
            navController = navController,
            themeMode = currentTheme,
            onThemeModeChange = onThemeChange,
            section = section,
            onSettingsImported = { radioPlayerViewModel.refreshEqualizerStateFromPreferences(context) },
            onAlarmsImported = alarmViewModel::refreshAlarms,
        )
    }
}

@Composable
fun permissionsRoute(permissionsViewModel: PermissionsViewModel, entry: NavBackStackEntry) {
    PermissionsScreen(permissionsViewModel)
}
