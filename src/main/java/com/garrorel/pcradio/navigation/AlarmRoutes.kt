/*
 * Defines the alarm list and alarm editor destinations and the argument declarations for the
 * editor route. The list screen builds alarm_edit links, sending either the literal id new with
 * the playing station's id, or a stored alarm's id. The editor destination reads those arguments
 * back from its back stack entry. Saving goes to add or update on AlarmViewModel and pops only on
 * success, while station previews reach RadioPlayerViewModel through
 * buildAlarmStationPreviewState.
 */
package com.garrorel.pcradio.navigation

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.ui.player.buildAlarmStationPreviewState
import com.garrorel.pcradio.ui.screens.AlarmEditScreen
import com.garrorel.pcradio.ui.screens.AlarmListScreen
import com.garrorel.pcradio.ui.screens.navigateToRootDestination
import com.garrorel.pcradio.ui.screens.openExactAlarmSettings
import com.garrorel.pcradio.viewmodel.AlarmStationViewModel
import com.garrorel.pcradio.viewmodel.AlarmViewModel
import com.garrorel.pcradio.viewmodel.PermissionsViewModel

/** The alarm id: a stored alarm's id, or "new" for an alarm not yet saved. */
fun NavArgumentBuilder.idArgument() {
    // No default and not nullable, so the id is required: a link that leaves out the path segment
    // does not match the alarm_edit pattern.
    type = NavType.StringType
}

// Missing station ids arrive as "", which the editor treats as no station.
fun NavArgumentBuilder.lastStationIdArgument() {
    type = NavType.StringType
    defaultValue = ""
    // Nullable as well, so the value read back with getString can be null or "", and the editor
    // has to accept both.
    nullable = true
}

/**
 * Declared exactly like lastStationIdArgument, so an alarm_edit link without primaryStationId
 * reads back as the default "".
 */
fun NavArgumentBuilder.primaryStationIdArgument() {
    type = NavType.StringType
    defaultValue = ""
    nullable = true
}

fun NavArgumentBuilder.secondaryStationIdArgument() {
    type = NavType.StringType
    defaultValue = ""
    nullable = true
}

/**
 * Shows the alarm list and turns its actions into navigation. Editing sends only the alarm's id,
 * so the editor's three station arguments fall back to their defaults. Adding sends the id new
 * with the playing station's id as lastStationId, e.g. alarm_edit/new?lastStationId=42.
 */
@Composable
fun AnimatedContentScope.alarmsRoute(
    alarmViewModel: AlarmViewModel,
    radioPlayerViewModel: RadioPlayerViewModel,
    navController: NavHostController,
    backStackEntry: NavBackStackEntry
) {
    AlarmListScreen(
        alarmViewModel = alarmViewModel,
        onAddAlarm = {
            // With no current station this sends an empty id, which the editor receives as "".
            val lastStationId = radioPlayerViewModel.currentStation.value?.id?.toString() ?: ""
            navController.navigate("alarm_edit/new?lastStationId=$lastStationId")
        },
        onEditAlarm = { alarm -> navController.navigate("alarm_edit/${alarm.id}") },
        onBrowseCountries = { navigateToRootDestination(navController, "catalog_all_stations") },
    )
}

/**
 * Editor destination: it looks the id up in the loaded alarms and passes the route's station ids
 * through unparsed. It maps the save, back, permissions, catalog and preview actions onto the
 * controller and view models.
 */
@Composable
fun AnimatedContentScope.alarmEditRoute(
    alarmViewModel: AlarmViewModel,
    alarmStationViewModel: AlarmStationViewModel,
    permissionsViewModel: PermissionsViewModel,
    navController: NavHostController,
    context: Context,
    radioPlayerViewModel: RadioPlayerViewModel,
    backStackEntry: NavBackStackEntry
) {
    // This is null only when the entry carries no arguments. A null id matches no alarm below and
    // is not equal to new.
    val alarmIdArg = backStackEntry.arguments?.getString("id")
    // This reads the alarm list as it is right now. If the alarms have not loaded yet or the id is
    // unknown, the editor opens with no alarm; "new" always opens an empty editor.
    val existingAlarm = if (alarmIdArg != "new") {
        // Ids are compared as text, so the route value 12 matches an alarm whose id prints as 12.
        // With duplicates, the first in the list wins.
        alarmViewModel.alarms.value.firstOrNull { it.id.toString() == alarmIdArg }
    } else {
        null
    }
    // Starts at 100 and is kept in this entry's saved state, so it survives rotation. It lives
    // only in this route and changes only through onPreviewVolumeChange.
    var previewVolume by rememberSaveable { mutableIntStateOf(100) }
    AlarmEditScreen(
        alarm = existingAlarm,
        alarmStationViewModel = alarmStationViewModel,
        permissionsViewModel = permissionsViewModel,
        onSave = { updatedAlarm ->
            // The editor closes only after a successful save; on failure it stays open with the
            // user's edits.
            if (alarmIdArg == "new") {
                // Only the literal id new adds an alarm. Popping after success returns to the
                // screen that opened the editor.
                alarmViewModel.addAlarm(updatedAlarm) { success -> if (success) navController.popBackStack() }
            } else {
                // Every other id, including one that matched no loaded alarm, is saved through
                // updateAlarm.
                alarmViewModel.updateAlarm(updatedAlarm) { success -> if (success) navController.popBackStack() }
            }
        },
        onBack = { navController.popBackStack() },
        onOpenPermissions = { navController.navigate("permissions") },
        onOpenExactAlarmSettings = { openExactAlarmSettings(context) },
        onCatalog = { navigateToRootDestination(navController, "catalog_all_stations") },
        onPreviewStation = { station, _, _ ->
            buildAlarmStationPreviewState(station)?.let(radioPlayerViewModel::playStation)
        },
        primaryStationIdArg = backStackEntry.arguments?.getString("primaryStationId"),
        secondaryStationIdArg = backStackEntry.arguments?.getString("secondaryStationId"),
        currentStationIdArg = backStackEntry.arguments?.getString("lastStationId"),
        previewVolume = previewVolume,
        onPreviewVolumeChange = { previewVolume = it },
        onCurrentStation = { station ->
            buildAlarmStationPreviewState(station)?.let(radioPlayerViewModel::alarmStationSelected)
        },
    )
}
