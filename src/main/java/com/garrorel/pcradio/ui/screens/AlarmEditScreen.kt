/*
 * Shows the alarm editor as one scrolling column and keeps every edit in a saveable draft keyed on
 * the alarm id, so edits survive rotation but reset when another alarm is opened. Each time the
 * alarm id changes, including first composition, an effect asks the station view model to load a
 * station. Whenever a station arrives, a second effect writes its storage id into the draft and
 * reports it to the caller. The volume is not part of the draft: the caller owns it through
 * previewVolume and onPreviewVolumeChange. Save builds a fresh AlarmItem from the draft and the
 * volume, and the time picker dialog is drawn outside the column while its flag is set.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.garrorel.pcradio.AppThemeAwareTimePickerDialog
import com.garrorel.pcradio.AppTimePickerRequest
import com.garrorel.pcradio.R
import com.garrorel.pcradio.domain.alarm.AlarmItem
import com.garrorel.pcradio.domain.alarm.AlarmStation
import com.garrorel.pcradio.domain.permissions.AppPermissionType
import com.garrorel.pcradio.ui.theme.AppSpacingTokens
import com.garrorel.pcradio.viewmodel.AlarmStationUiState
import com.garrorel.pcradio.viewmodel.AlarmStationViewModel
import com.garrorel.pcradio.viewmodel.PermissionsViewModel
import java.time.DayOfWeek
import java.time.format.TextStyle
import java.util.Locale

/** Keys that start name input on a TV remote. */
internal val AlarmEditTextInputActivationKeys = setOf(Key.DirectionCenter, Key.Enter, Key.NumPadEnter)

/**
 * Edits one alarm, or a new one when alarm is null. The station comes from the alarm, then from the
 * route's station ids, then from the player's last station. Saving hands the alarm to onSave, which
 * stores and schedules it.
 */
@Composable
fun AlarmEditScreen(
    alarm: AlarmItem?,
    alarmStationViewModel: AlarmStationViewModel,
    permissionsViewModel: PermissionsViewModel,
    onSave: (AlarmItem) -> Unit,
    onBack: () -> Unit,
    onOpenPermissions: () -> Unit,
    onOpenExactAlarmSettings: () -> Unit,
    onCatalog: () -> Unit,
    onPreviewStation: (AlarmStation, Int, Boolean) -> Unit,
    primaryStationIdArg: String?,
    secondaryStationIdArg: String?,
    currentStationIdArg: String?,
    previewVolume: Int,
    onPreviewVolumeChange: (Int) -> Unit,
    onCurrentStation: (AlarmStation) -> Unit,
) {
    // Station state drives the station card, the preview button and, through the second effect,
    // the draft's station id.
    val stationState by alarmStationViewModel.uiState.collectAsState()
    // Used only to decide whether the exact alarm warning card appears.
    val permissionStates by permissionsViewModel.permissionStates.collectAsState()
    // Keyed on the alarm id with a custom list saver, so the draft survives recreation and is
    // rebuilt when a different alarm, or null, is passed. A new alarm starts at 07:00, enabled and
    // not repeating.
    var draft by rememberSaveable(alarm?.id, stateSaver = AlarmEditDraftSaver) {
        // Stored day numbers map through DayOfWeek.entries, which runs Monday to Sunday, so 1
        // becomes Monday and 7 becomes Sunday. Any number outside 1..7 is dropped rather than
        // failing.
        mutableStateOf(
            AlarmEditDraft(
                stationId = alarm?.stationId,
                name = alarm?.alarmName.orEmpty(),
                hour = alarm?.hour ?: 7,
                minute = alarm?.minute ?: 0,
                repeatDays = alarm?.repeatDays.orEmpty().mapNotNull { day -> DayOfWeek.entries.getOrNull(day - 1) }.toSet(),
                isEnabled = alarm?.isEnabled ?: true,
                isRepeat = alarm?.isRepeat ?: false,
                isGradualVolumeIncreaseEnabled = alarm?.isGradualVolumeIncreaseEnabled ?: false,
                maxVolumeFraction = alarm?.maxVolumeFraction,
            )
        )
    }
    // Saveable, so an open time picker reopens after rotation.
    var timePickerOpen by rememberSaveable { mutableStateOf(false) }

    // Runs once per alarm id. Volume fractions scale to the slider's 0..100 with truncation, so
    // 0.755 becomes 75. Blank route arguments become null, and the view model receives the alarm's
    // station id, then the primary, current and secondary ids, in that order.
    LaunchedEffect(alarm?.id) {
        // The volume control starts at the alarm's own volume.
        alarm?.maxVolumeFraction?.let { onPreviewVolumeChange((it * 100).toInt()) }
        alarmStationViewModel.loadInitialStation(
            alarm?.stationId,
            primaryStationIdArg?.takeIf { it.isNotBlank() },
            currentStationIdArg?.takeIf { it.isNotBlank() },
            secondaryStationIdArg?.takeIf { it.isNotBlank() },
        )
    }
    // Null in every state except Content.
    val station = (stationState as? AlarmStationUiState.Content)?.station
    // Re-runs only when the loaded station changes. A loaded station overwrites whatever station
    // id the draft held, including the one from the edited alarm.
    LaunchedEffect(station) {
        station?.let {
            draft = draft.copy(stationId = it.storageId)
            onCurrentStation(it)
        }
    }
    // True only when the list holds an exact alarm entry that is not granted; a list without that
    // entry shows no warning.
    val exactAlarmsMissing = permissionStates.any { it.type == AppPermissionType.EXACT_ALARMS && !it.isGranted }

    // Padding comes after verticalScroll, so it scrolls with the content instead of framing the
    // viewport.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = AppSpacingTokens.screenHorizontalPadding, vertical = AppSpacingTokens.section)
            .testTag("alarm_edit_screen"),
        verticalArrangement = Arrangement.spacedBy(AppSpacingTokens.content),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = onBack) { Text(stringResource(R.string.alarm_edit_back)) }
            Text(
                text = stringResource(if (alarm == null) R.string.alarm_edit_title_new else R.string.alarm_edit_title),
                style = MaterialTheme.typography.titleLarge,
            )
        }
        // The raw text is kept while editing and is trimmed only when saving.
        OutlinedTextField(
            value = draft.name,
            onValueChange = { draft = draft.copy(name = it) },
            label = { Text(stringResource(R.string.alarm_edit_name)) },
            singleLine = true,
            modifier = Modifier.fillMaxWidth().testTag("alarm_edit_name"),
        )
        // The whole card is the tap target for opening the time picker.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { timePickerOpen = true }
                .testTag("alarm_edit_time"),
        ) {
            // Both parts are zero padded, so 7 and 5 show as 07:05.
            Text(
                text = "%02d:%02d".format(draft.hour, draft.minute),
                style = MaterialTheme.typography.displaySmall,
                modifier = Modifier.padding(AppSpacingTokens.section),
            )
        }
        // Turning repeat off keeps the chosen days in the draft; they are cleared only in the
        // saved alarm.
        SwitchRow(
            label = stringResource(R.string.alarm_edit_repeat),
            checked = draft.isRepeat,
            onCheckedChange = { draft = draft.copy(isRepeat = it) },
            tag = "alarm_edit_repeat",
        )
        if (draft.isRepeat) {
            FlowRow(horizontalArrangement = Arrangement.spacedBy(AlarmRepeatTokens.chipSpacing)) {
                // Chips always follow enum order, Monday first, whatever the locale's first day of
                // the week.
                DayOfWeek.entries.forEach { day ->
                    val selected = day in draft.repeatDays
                    // A click removes the day if it is selected and adds it otherwise, using the
                    // selected value read during this composition.
                    FilterChip(
                        selected = selected,
                        onClick = {
                            draft = draft.copy(repeatDays = if (selected) draft.repeatDays - day else draft.repeatDays + day)
                        },
                        label = { Text(day.getDisplayName(TextStyle.SHORT, Locale.getDefault())) },
                    )
                }
            }
        }
        Card(modifier = Modifier.fillMaxWidth()) {
            Row(
                modifier = Modifier.padding(AppSpacingTokens.section),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(AppSpacingTokens.content),
            ) {
                // The logo shows only for a loaded station, and a blank logo URL reaches the image
                // loader as null.
                if (station != null) {
                    AsyncImage(
                        model = resolveAlarmEditStationLogoUrl(station.logoUrl),
                        contentDescription = null,
                        modifier = Modifier.size(AlarmTimeTokens.iconContainerSize),
                    )
                }
                // Idle and Loading share one label, so the card reads as loading before the first
                // load starts.
                Text(
                    text = when (val state = stationState) {
                        is AlarmStationUiState.Content -> state.station.name
                        AlarmStationUiState.Loading, AlarmStationUiState.Idle -> stringResource(R.string.alarm_edit_station_loading)
                        AlarmStationUiState.Empty -> stringResource(R.string.alarm_edit_station_empty)
                        is AlarmStationUiState.Error -> stringResource(R.string.alarm_edit_station_error)
                    },
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f).testTag("alarm_edit_station"),
                )
                // The station is picked outside this screen; this button only calls onCatalog.
                TextButton(onClick = onCatalog) { Text(stringResource(R.string.alarm_edit_choose_station)) }
            }
        }
        SwitchRow(
            label = stringResource(R.string.alarm_edit_gradual_volume),
            checked = draft.isGradualVolumeIncreaseEnabled,
            onCheckedChange = { draft = draft.copy(isGradualVolumeIncreaseEnabled = it) },
            tag = "alarm_edit_gradual_volume",
        )
        // The label and slider read the caller's previewVolume, not the draft, so the value shown
        // is whatever the caller last accepted.
        Text(stringResource(R.string.alarm_edit_volume, previewVolume), style = MaterialTheme.typography.bodyMedium)
        // Slider floats are truncated, so dragging to 42.9 reports 42, and the range keeps values
        // within 0..100.
        Slider(
            value = previewVolume.toFloat(),
            onValueChange = { onPreviewVolumeChange(it.toInt()) },
            valueRange = 0f..100f,
        )
        // Preview needs a loaded station and passes the current slider volume with the flag set to
        // true.
        if (station != null) {
            OutlinedButton(onClick = { onPreviewStation(station, previewVolume, true) }) {
                Text(stringResource(R.string.alarm_edit_preview))
            }
        }
        // Offers two ways out: the exact alarm settings screen and the app's permissions screen.
        if (exactAlarmsMissing) {
            Card(modifier = Modifier.fillMaxWidth()) {
                Column(modifier = Modifier.padding(AppSpacingTokens.section)) {
                    Text(stringResource(R.string.alarm_edit_exact_alarms_missing), style = MaterialTheme.typography.bodyMedium)
                    Row {
                        TextButton(onClick = onOpenExactAlarmSettings) { Text(stringResource(R.string.permissions_action_allow)) }
                        TextButton(onClick = onOpenPermissions) { Text(stringResource(R.string.permissions_title)) }
                    }
                }
            }
        }
        // Adds element spacing on top of the column's own content gap before the save button.
        Spacer(Modifier.size(AppSpacingTokens.element))
        // Disabled until the draft holds a station id, and the click returns early without one.
        // Repeat is saved only with at least one day, and with repeat off the day set is emptied.
        // The volume fraction comes from previewVolume, so 75 saves as 0.75 and replaces the
        // alarm's earlier value.
        Button(
            onClick = {
                val stationId = draft.stationId ?: return@Button
                onSave(
                    AlarmItem(
                        // A new alarm takes the current time as its id.
                        id = alarm?.id ?: System.currentTimeMillis(),
                        stationId = stationId,
                        alarmName = draft.name.trim(),
                        hour = draft.hour,
                        minute = draft.minute,
                        repeatDays = if (draft.isRepeat) draft.repeatDays.map { it.value }.toSet() else emptySet(),
                        isEnabled = draft.isEnabled,
                        isRepeat = draft.isRepeat && draft.repeatDays.isNotEmpty(),
                        isGradualVolumeIncreaseEnabled = draft.isGradualVolumeIncreaseEnabled,
                        maxVolumeFraction = previewVolume / 100f,
                    )
                )
            },
            enabled = draft.stationId != null,
            modifier = Modifier.fillMaxWidth().testTag("alarm_edit_save"),
        ) {
            Text(stringResource(R.string.alarm_edit_save))
        }
    }

    // The pick callback only updates the draft hour and minute; the open flag is cleared only
    // through onDismiss.
    if (timePickerOpen) {
        AppThemeAwareTimePickerDialog(
            request = AppTimePickerRequest(draft.hour, draft.minute) { hour, minute ->
                draft = draft.copy(hour = hour, minute = minute)
            },
            onDismiss = { timePickerOpen = false },
        )
    }
}

/**
 * The label takes all free width and pushes the switch to the row's end; the test tag sits on the
 * whole row.
 */
@Composable
private fun SwitchRow(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit, tag: String) {
    Row(
        modifier = Modifier.fillMaxWidth().testTag(tag),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge)
        Switch(checked = checked, onCheckedChange = onCheckedChange)
    }
}

/**
 * Flattens the draft into a fixed-order list, and restore reads by position, so both lambdas must
 * keep the same order when a field is added. Days are saved as an ArrayList of their 1..7 values,
 * which a Bundle can hold, and rebuilt with DayOfWeek.of.
 */
private val AlarmEditDraftSaver = androidx.compose.runtime.saveable.listSaver<AlarmEditDraft, Any?>(
    save = {
        listOf(
            it.stationId, it.name, it.hour, it.minute, ArrayList(it.repeatDays.map(DayOfWeek::getValue)),
            it.isEnabled, it.isRepeat, it.isGradualVolumeIncreaseEnabled, it.maxVolumeFraction,
        )
    },
    restore = {
        @Suppress("UNCHECKED_CAST")
        AlarmEditDraft(
            stationId = it[0] as String?,
            name = it[1] as String,
            hour = it[2] as Int,
            minute = it[3] as Int,
            repeatDays = (it[4] as List<Int>).map(DayOfWeek::of).toSet(),
            isEnabled = it[5] as Boolean,
            isRepeat = it[6] as Boolean,
            isGradualVolumeIncreaseEnabled = it[7] as Boolean,
            maxVolumeFraction = it[8] as Float?,
        )
    },
)
