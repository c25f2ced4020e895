package com.garrorel.pcradio.ui.components

import android.content.Context
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Alarm
import androidx.compose.material.icons.outlined.CreateNewFolder
import androidx.compose.material.icons.outlined.FolderOff
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.ReportProblem
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private fun isMenuExpanded(menuExpanded: MutableState<Boolean>): Boolean = menuExpanded.value

private fun setMenuExpanded(menuExpanded: MutableState<Boolean>, expanded: Boolean) {
    menuExpanded.value = expanded
}

// Runs one of two actions depending on the given flag.
private fun runSelected(condition: Boolean, onTrue: () -> Unit, onFalse: () -> Unit) {
    if (condition) {
        onTrue()
    } else {
        onFalse()
    }
}

// Bottom-sheet content of the station card menu.
@Composable
private fun StationCardMenuContent(
    ui: StationUi,
    onAbout: (() -> Unit)?,
    isFavorite: Boolean,
    onFavoriteClick: () -> Unit,
    onFavoriteAction: () -> Unit,
    canAddToFolder: Boolean,
    onAddToFolder: (() -> Unit)?,
    canRemoveFromFolder: Boolean,
    onRemoveFromFolder: (() -> Unit)?,
    canAddAlarm: Boolean,
    onAddAlarm: (() -> Unit)?,
    app: PCRadioApp?,
    scope: CoroutineScope,
    context: Context,
    menuExpanded: MutableState<Boolean>,
) {
    StationMenuReactions(ui.id)
    if (onAbout != null) {
        AppActionBottomSheetItem(
            text = stringResource(R.string.station_menu_about),
            onClick = onAbout,
            icon = { Icon(Icons.Outlined.Info, contentDescription = null) },
        )
    }
    val broadcastHistoryAction = rememberStationBroadcastHistoryAction(ui.id, ui.name, ui.logoUrl)
    // The history item collapses the menu through this callback.
    StationBroadcastHistoryMenuItem(broadcastHistoryAction, { setMenuExpanded(menuExpanded, false) })
    StationFavoriteMenuItem(isFavorite, onFavoriteClick, onFavoriteAction)
    // Shown only when the flag allows it and a handler exists; a null handler hides the item even
    // when the flag is true.
    if (canAddToFolder && onAddToFolder != null) {
        AppActionBottomSheetItem(
            text = stringResource(R.string.station_menu_add_to_folder),
            onClick = onAddToFolder,
            icon = { Icon(Icons.Outlined.CreateNewFolder, contentDescription = null) },
        )
    }
    if (canRemoveFromFolder && onRemoveFromFolder != null) {
        // The menu is closed before the callback runs, unlike the about and add-to-folder items,
        // whose callbacks are passed on unchanged.
        AppActionBottomSheetItem(
            text = stringResource(R.string.station_menu_remove_from_folder),
            onClick = {
                setMenuExpanded(menuExpanded, false)
                onRemoveFromFolder()
            },
            icon = { Icon(Icons.Outlined.FolderOff, contentDescription = null) },
        )
    }
    if (canAddAlarm && onAddAlarm != null) {
        AppActionBottomSheetItem(
            text = stringResource(R.string.station_menu_add_alarm),
            onClick = {
                setMenuExpanded(menuExpanded, false)
                onAddAlarm()
            },
            icon = { Icon(Icons.Outlined.Alarm, contentDescription = null) },
        )
    }
    // Always shown, unlike the conditional items above.
    AppActionBottomSheetItem(
        text = stringResource(R.string.station_menu_report_not_working),
        onClick = { submitPlaybackReport(app, scope, menuExpanded, ui, context) },
        icon = { Icon(Icons.Outlined.ReportProblem, contentDescription = null) },
    )
}

private fun submitPlaybackReport(
    app: PCRadioApp?,
    scope: CoroutineScope,
    menuExpanded: MutableState<Boolean>,
    station: StationUi,
    context: Context,
) {
    // The menu is closed before anything is sent, so it closes even when app or its repository is
    // null.
    setMenuExpanded(menuExpanded, false)
    // With no app or no repository the report is skipped silently: no request is made and no toast
    // is shown.
    app?.stationRepository?.let { repository ->
        scope.launch {
            val result = repository.sendStationPlaybackReportSafely(station.id)
            result.onSuccess { response ->
                showStationPlaybackReportResultToast(context, response)
            }
            // A failed result skips onSuccess, so each report shows only one of the two toasts.
            result.exceptionOrNull()?.let { error ->
                showStationPlaybackReportFailureToast(context, error)
            }
        }
    }
}
