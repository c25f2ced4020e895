/*
 * Shows a time picker dialog for an AppTimePickerRequest and reports the chosen hour and minute
 * through its onResult callback before calling onDismiss. When TV remote focus visuals apply, it
 * hands the whole request to AppTvTimePickerDialog. Otherwise it builds a Material3
 * TimePickerDialog whose colors come from the current theme. One remembered state feeds both the
 * text input and the dial, and a toggle button switches which of the two is shown. Dismissing
 * without confirming never calls onResult.
 */
package com.garrorel.pcradio

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimeInput
import androidx.compose.material3.TimePicker
import androidx.compose.material3.TimePickerDefaults
import androidx.compose.material3.TimePickerDialog
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.garrorel.pcradio.ui.components.AppTvTimePickerDialog
import com.garrorel.pcradio.ui.components.rememberShouldUseTvRemoteFocusVisuals
import com.garrorel.pcradio.ui.icons.AppIcons
import com.garrorel.pcradio.ui.theme.appDialogSurface

/**
 * TimePickerDialog, TimeInput and rememberTimePickerState are experimental Material3 APIs, so the
 * opt-in is required to call them.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppThemeAwareTimePickerDialog(
    request: AppTimePickerRequest,
    onDismiss: () -> Unit
) {
    // The TV dialog returns early, so the state below is never remembered while TV focus visuals
    // are in use.
    if (rememberShouldUseTvRemoteFocusVisuals()) {
        // The TV dialog reports the result before dismissing, the same order the confirm button
        // below uses.
        AppTvTimePickerDialog(
            initialHours = request.initialHour,
            initialMinutes = request.initialMinute,
            onConfirm = { hour, minute ->
                request.onResult(hour, minute)
                onDismiss()
            },
            onDismiss = onDismiss
        )
        return
    }

    val colorScheme = MaterialTheme.colorScheme
    // is24Hour keeps the state's hour in 0..23, so onResult gets a 24-hour value in either input
    // mode.
    val timePickerState = rememberTimePickerState(
        initialHour = request.initialHour,
        initialMinute = request.initialMinute,
        is24Hour = true
    )
    // Read again because the remember below is keyed on it; when the value changes, the remember
    // block reruns and the chosen input mode goes back to its default.
    val shouldUseTvRemoteFocusVisuals = rememberShouldUseTvRemoteFocusVisuals()
    // Text input is the default unless TV remote focus visuals are in use
    val isDirectInputVisible = remember(shouldUseTvRemoteFocusVisuals) {
        mutableStateOf(!shouldUseTvRemoteFocusVisuals)
    }
    // Built on each composition from the current theme and passed to both TimeInput and
    // TimePicker, so switching modes keeps the same colors.
    val timePickerColors = TimePickerDefaults.colors(
        clockDialColor = colorScheme.surfaceContainer,
        selectorColor = colorScheme.primary,
        containerColor = MaterialTheme.appDialogSurface,
        periodSelectorBorderColor = colorScheme.primary,
        clockDialSelectedContentColor = colorScheme.onPrimary,
        clockDialUnselectedContentColor = colorScheme.onSurface,
        periodSelectorSelectedContainerColor = colorScheme.primaryContainer,
        periodSelectorUnselectedContainerColor = colorScheme.surfaceContainer,
        periodSelectorSelectedContentColor = colorScheme.onPrimaryContainer,
        periodSelectorUnselectedContentColor = colorScheme.onSurface,
        timeSelectorSelectedContainerColor = colorScheme.surfaceContainerHigh,
        timeSelectorUnselectedContainerColor = colorScheme.surfaceContainer,
        timeSelectorSelectedContentColor = colorScheme.onSurface,
        timeSelectorUnselectedContentColor = colorScheme.onSurface
    )
    val dialogSurface = MaterialTheme.appDialogSurface

    // The confirm button reads hour and minute from the shared state at click time and then
    // dismisses; back presses and outside taps reach onDismissRequest, which calls only onDismiss.
    TimePickerDialog(
        title = {
            Text(
                text = stringResource(R.string.time_picker_title),
                color = colorScheme.onSurface
            )
        },
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = {
                    request.onResult(
                        timePickerState.hour,
                        timePickerState.minute
                    )
                    onDismiss()
                }
            ) {
                Text(text = stringResource(android.R.string.ok))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(text = stringResource(android.R.string.cancel))
            }
        },
        modeToggleButton = {
            IconButton(
                onClick = {
                    isDirectInputVisible.value = !isDirectInputVisible.value
                }
            ) {
                // The icon follows the shown mode: timer while the text input is up, edit while
                // the dial is up.
                Icon(
                    imageVector = if (isDirectInputVisible.value) {
                        AppIcons.timer
                    } else {
                        AppIcons.edit
                    },
                    contentDescription = null,
                    tint = colorScheme.onSurface
                )
            }
        },
        containerColor = dialogSurface,
        content = {
            if (isDirectInputVisible.value) {
                // TimeInput and TimePicker share one state, so toggling modes keeps the time
                // already entered.
                TimeInput(
                    state = timePickerState,
                    colors = timePickerColors
                )
            } else {
                TimePicker(
                    state = timePickerState,
                    colors = timePickerColors
                )
            }
        }
    )
}
