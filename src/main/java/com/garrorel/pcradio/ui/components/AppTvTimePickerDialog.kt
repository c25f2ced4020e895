/*
 * A dialog for choosing an hour and minute with a remote or D-pad. Left and Right change the
 * focused value and wrap around its range. Up and Down move focus around a fixed ring: hours,
 * minutes, OK, Cancel, then back to hours. The chosen values live in remembered state seeded from
 * the initial arguments and are shown live in the title. They go to onConfirm only when OK is
 * pressed; Cancel or dismissing calls onDismiss.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.res.stringResource
import com.garrorel.pcradio.R

@Composable
fun AppTvTimePickerDialog(
    initialHours: Int,
    initialMinutes: Int,
    onConfirm: (hours: Int, minutes: Int) -> Unit,
    onDismiss: () -> Unit,
) {
    // remember has no keys, so new initial values passed while the dialog stays composed do not
    // reset the current choice.
    var hours by remember { mutableIntStateOf(initialHours) }
    var minutes by remember { mutableIntStateOf(initialMinutes) }

    val hoursFocus = remember { FocusRequester() }
    val minutesFocus = remember { FocusRequester() }
    val okFocus = remember { FocusRequester() }
    val cancelFocus = remember { FocusRequester() }

    AppAlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Text(
                stringResource(
                    R.string.time_format_hours_minutes,
                    hours,
                    minutes,
                )
            )
        },
        text = {
            LaunchedEffect(Unit) {
                // LaunchedEffect(Unit) runs once when the content enters composition, so the hours
                // row gets focus when the dialog opens.
                hoursFocus.requestFocus()
            }

            Column {
                // Selecting a row does not change its value; it moves focus to the next row.
                AppActionBottomSheetItem(
                    text = stringResource(R.string.sleep_timer_duration_hours_value, hours),
                    onClick = { minutesFocus.requestFocus() },
                    modifier = Modifier
                        .focusRequester(hoursFocus)
                        .focusProperties {
                            down = minutesFocus
                            // Up from the first row jumps to Cancel, which closes the focus ring.
                            up = cancelFocus
                        }
                        .adjustValue {
                            // Kotlin's % keeps the sign of the dividend, so 24 is added first to
                            // keep the sum non-negative. For example, 0 stepped left gives (0 - 1
                            // + 24) % 24 = 23, and 23 stepped right gives 48 % 24 = 0.
                            hours = (hours + it + 24) % 24
                        },
                )

                AppActionBottomSheetItem(
                    text = stringResource(R.string.sleep_timer_duration_minutes_value, minutes),
                    onClick = { okFocus.requestFocus() },
                    modifier = Modifier
                        .focusRequester(minutesFocus)
                        .focusProperties {
                            up = hoursFocus
                            down = okFocus
                        }
                        .adjustValue {
                            // Same wrap with 60, so 0 stepped left becomes 59.
                            minutes = (minutes + it + 60) % 60
                        },
                )
            }
        },
        confirmButton = {
            AppDialogActionButton(
                text = stringResource(R.string.action_ok),
                onClick = {
                    onConfirm(
                        hours,
                        minutes,
                    )
                },
                modifier = Modifier
                    .focusRequester(okFocus)
                    .focusProperties {
                        up = minutesFocus
                        down = cancelFocus
                    },
            )
        },
        dismissButton = {
            AppDialogDismissTextButton(
                text = stringResource(R.string.action_cancel),
                onClick = onDismiss,
                modifier = Modifier
                    .focusRequester(cancelFocus)
                    .focusProperties {
                        up = okFocus
                        // Down from Cancel returns to the hours row.
                        down = hoursFocus
                    },
            )
        },
    )
}

// Left/Right keys step the value by -1/+1 and are consumed; other keys pass through.
private fun Modifier.adjustValue(
    change: (delta: Int) -> Unit,
): Modifier = onPreviewKeyEvent {
    if (it.key == Key.DirectionLeft || it.key == Key.DirectionRight) {
        // Only KeyDown changes the value, so one press and release steps the value once.
        if (it.type == KeyEventType.KeyDown) {
            change(if (it.key == Key.DirectionRight) 1 else -1)
        }
        // Both the down and up events are consumed in the preview pass, so focus search never
        // moves focus sideways on these keys.
        true
    } else {
        false
    }
}
