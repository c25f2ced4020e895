package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AlarmAdd
import androidx.compose.material.icons.outlined.CreateNewFolder
import androidx.compose.material.icons.outlined.FolderOff
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.Report
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource

import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.R

/**
 * This sheet takes its visibility from the caller, which decides when to show it and handles
 * onDismiss. Items are composed in this order: reactions, about, history, favorite, folder, alarm,
 * report.
 */
@Composable
fun StationActionBottomSheet(
    station: StationUi,
    isFavorite: Boolean,
    onDismiss: () -> Unit,
    onAddToFavorite: () -> Unit,
    onRemoveFromFavorite: () -> Unit,
    canAddToFolder: Boolean,
    canRemoveFromFolder: Boolean,
    onAddToFolder: (() -> Unit)?,
    onRemoveFromFolder: (() -> Unit)?,
    canAddStationAlarm: Boolean,
    onAddStationAlarm: (() -> Unit)?,
    onAbout: (() -> Unit)?,
    onReportNotWorking: () -> Unit
) {
    AppActionBottomSheet(
        title = station.name,
        onDismiss = onDismiss
    ) {
        StationMenuReactions(station.id)
        onAbout?.let {
            AppActionBottomSheetItem(
                title = stringResource(R.string.station_menu_about),
                onClick = it,
                icon = { Icon(Icons.Outlined.Info, contentDescription = null) }
            )
        }
        // The history item gets the dismiss callback so it can close this sheet itself.
        StationBroadcastHistoryMenuItem(
            action = rememberStationBroadcastHistoryAction(station.id, station.name, station.logoUrl),
            onDismiss = onDismiss
        )
        StationFavoriteMenuItem(
            isFavorite = isFavorite,
            onAddToFavorite = onAddToFavorite,
            onRemoveFromFavorite = onRemoveFromFavorite
        )
        // An item appears only when its flag is true and its callback is non-null. If either is
        // missing, the item is hidden.
        if (canAddToFolder) {
            onAddToFolder?.let {
                AppActionBottomSheetItem(
                    title = stringResource(R.string.station_menu_add_to_folder),
                    onClick = it,
                    icon = { Icon(Icons.Outlined.CreateNewFolder, contentDescription = null) }
                )
            }
        }
        if (canRemoveFromFolder) {
            // The two steps are wrapped in one remembered lambda, keyed on both callbacks, so it
            // is rebuilt only when either changes. The sheet is dismissed before the folder
            // removal runs.
            onRemoveFromFolder?.let { removeFromFolder ->
                val removeFromFolderAction = remember(onDismiss, removeFromFolder) {
                    { onDismiss(); removeFromFolder() }
                }
                AppActionBottomSheetItem(
                    title = stringResource(R.string.station_menu_remove_from_folder),
                    onClick = removeFromFolderAction,
                    icon = { Icon(Icons.Outlined.FolderOff, contentDescription = null) }
                )
            }
        }
        if (canAddStationAlarm) {
            // This works the same way as folder removal: the sheet is closed first, then the alarm
            // callback runs, and the lambda is rebuilt only when either callback changes.
            onAddStationAlarm?.let { addAlarm ->
                val addAlarmAction = remember(onDismiss, addAlarm) {
                    { onDismiss(); addAlarm() }
                }
                AppActionBottomSheetItem(
                    title = stringResource(R.string.station_menu_add_alarm),
                    onClick = addAlarmAction,
                    icon = { Icon(Icons.Outlined.AlarmAdd, contentDescription = null) }
                )
            }
        }
        AppActionBottomSheetItem(
            title = stringResource(R.string.station_menu_report_not_working),
            onClick = onReportNotWorking,
            icon = { Icon(Icons.Outlined.Report, contentDescription = null) }
        )
    }
}

/**
 * This card is a list item with its own action sheet. Folder, alarm and about actions are hidden
 * by default, because their flags default to false and their callbacks to null.
 */
@Composable
fun StationCard(
    station: StationUi,
    onClick: () -> Unit,
    onAddToFavorite: () -> Unit,
    isFavorite: Boolean,
    onRemoveFromFavorite: () -> Unit,
    onAddToFolder: (() -> Unit)? = null,
    canAddToFolder: Boolean = false,
    canRemoveFromFolder: Boolean = false,
    onRemoveFromFolder: (() -> Unit)? = null,
    onAddStationAlarm: (() -> Unit)? = null,
    canAddStationAlarm: Boolean = false,
    onAbout: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
    contentModifier: Modifier = Modifier,
    showStationIcon: Boolean = false,
    showRecentTrackIcon: Boolean = false
) {
    // The sheet is composed only while this is true. Every close path, including dismiss, folder
    // removal, alarm and report, sets it back to false.
    val showMenu = remember { mutableStateOf(false) }
    val context = LocalContext.current
    // If the application context is not a PCRadioApp, this yields null instead of throwing.
    val pcApp = context.applicationContext as? PCRadioApp
    val scope = rememberCoroutineScope()
    Box(
        contentAlignment = Alignment.TopStart
    ) {
        val stationName = station.name
        val stationDescription = station.description
        val stationLogoUrl = station.logoUrl
        // This is keyed on isFavorite so the header toggle always picks the branch for the current
        // state. A key-less remember would keep the first branch forever.
        val onHeaderFavoriteClick = remember(isFavorite, onRemoveFromFavorite, onAddToFavorite) {
            { if (isFavorite) onRemoveFromFavorite() else onAddToFavorite() }
        }
        // Long press and the menu button both open the action sheet.
        val onCardLongClick = remember { { showMenu.value = true } }
        val onCardMenuClick = remember { { showMenu.value = true } }
        StationListItem(
            stationName = stationName,
            stationDescription = stationDescription,
            stationLogoUrl = stationLogoUrl,
            showStationIcon = showStationIcon,
            isFavorite = isFavorite,
            onClick = onClick,
            onFavoriteClick = onHeaderFavoriteClick,
            onLongClick = onCardLongClick,
            modifier = modifier,
            onMenuClick = onCardMenuClick,
            contentModifier = contentModifier,
            showDetailChevron = false,
            enableNetworkImage = false,
            showRecentTrackIcon = showRecentTrackIcon
        )

        // When showMenu flips back to false, the sheet leaves composition, so state remembered
        // inside it starts fresh the next time it opens.
        if (showMenu.value) {
            // onDismiss is remembered without keys because it only writes showMenu, which is held
            // for the whole life of this card.
            AppActionBottomSheet(
                title = station.name,
                onDismiss = remember { { showMenu.value = false } }
            ) {
                StationMenuReactions(station.id)
                onAbout?.let {
                    AppActionBottomSheetItem(
                        title = stringResource(R.string.station_menu_about),
                        onClick = it,
                        icon = { Icon(Icons.Outlined.Info, contentDescription = null) }
                    )
                }
                StationBroadcastHistoryMenuItem(
                    action = rememberStationBroadcastHistoryAction(station.id, station.name, station.logoUrl),
                    onDismiss = { showMenu.value = false }
                )
                StationFavoriteMenuItem(
                    isFavorite = isFavorite,
                    onAddToFavorite = onAddToFavorite,
                    onRemoveFromFavorite = onRemoveFromFavorite
                )
                // The same rule as above applies: both the flag and a non-null callback are needed
                // for each folder or alarm item.
                if (canAddToFolder) {
                    onAddToFolder?.let {
                        AppActionBottomSheetItem(
                            title = stringResource(R.string.station_menu_add_to_folder),
                            onClick = it,
                            icon = { Icon(Icons.Outlined.CreateNewFolder, contentDescription = null) }
                        )
                    }
                }
                if (canRemoveFromFolder) {
                    onRemoveFromFolder?.let { removeFromFolder ->
                        AppActionBottomSheetItem(
                            title = stringResource(R.string.station_menu_remove_from_folder),
                            onClick = { showMenu.value = false; removeFromFolder() },
                            icon = { Icon(Icons.Outlined.FolderOff, contentDescription = null) }
                        )
                    }
                }
                if (canAddStationAlarm) {
                    onAddStationAlarm?.let { addAlarm ->
                        AppActionBottomSheetItem(
                            title = stringResource(R.string.station_menu_add_alarm),
                            onClick = { showMenu.value = false; addAlarm() },
                            icon = { Icon(Icons.Outlined.AlarmAdd, contentDescription = null) }
                        )
                    }
                }
                AppActionBottomSheetItem(
                    title = stringResource(R.string.station_menu_report_not_working),
                    onClick = remember(pcApp, scope, context, showMenu) {
                        {
                            showMenu.value = false
                        }
                    },
                    icon = { Icon(Icons.Outlined.Report, contentDescription = null) }
                )
            }
        }
    }
}
