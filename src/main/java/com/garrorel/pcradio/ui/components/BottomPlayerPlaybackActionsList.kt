/*
 * Builds a row of up to four playback buttons from nullable click handlers. Each handler that is
 * present becomes an icon, label and callback triple, absent ones are dropped, and the rest share
 * the row width equally. The first button present receives the caller's focus requester, and the
 * whole row carries the move-down target passed to tvMoveDownTo.
 */
@file:JvmMultifileClass
@file:JvmName("BottomPlayerBarKt")

package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import com.garrorel.pcradio.R

/**
 * Shows the available playback actions in one row, always in the order volume, equalizer, sleep
 * timer, alarm.
 */
@Composable
internal fun BottomPlayerPlaybackActionsList(
    onVolumeClick: (() -> Unit)?,
    onEqualizerClick: (() -> Unit)?,
    onSleepTimerClick: (() -> Unit)?,
    onAlarmClick: (() -> Unit)?,
    colors: BottomPlayerOverflowSheetColors,
    modifier: Modifier = Modifier,
    firstItemRequester: FocusRequester? = null,
    moveDownRequester: FocusRequester? = null
) {
    // Icon, label and click handler per action; actions without a handler are left out.
    val primaryActions = listOfNotNull(
        onVolumeClick?.let {
            // The Triple order is icon, label, handler, matching the destructuring in
            // forEachIndexed below. The label also becomes the icon's content description.
            Triple(R.drawable.ui_icon_volume_24, R.string.car_mode_volume_gesture_cd, it)
        },
        onEqualizerClick?.let {
            Triple(R.drawable.ui_icon_equalizer_24, R.string.equalizer_title, it)
        },
        onSleepTimerClick?.let {
            Triple(R.drawable.ui_icon_timer_24, R.string.sleep_timer_title, it)
        },
        onAlarmClick?.let {
            Triple(R.drawable.ui_icon_alarm_24, R.string.alarm_title, it)
        }
    )
    // With no handlers nothing is composed, so neither the modifier nor either focus requester is
    // attached to any node.
    if (primaryActions.isEmpty()) return

    // The caller's modifier goes on this outer Column, while the focus-related modifiers go on the
    // row and the buttons inside it.
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start, modifier = modifier) {
        if (primaryActions.isNotEmpty()) {
            // From the overflow sheet only onVolumeClick can be non-null. The row then holds one
            // weight-1f button that fills the full width and takes firstItemRequester.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .tvMoveDownTo(moveDownRequester),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                // Only the first action present gets firstItemRequester, so if volume is absent
                // the equalizer takes it. Weight 1f gives each button an equal share, so three
                // actions each take a third of the row.
                primaryActions.forEachIndexed { index, (iconRes, labelRes, onClick) ->
                    BottomPlayerQuickActionButton(
                        icon = {
                            BottomPlayerMenuIcon(iconRes, stringResource(labelRes))
                        },
                        onClick = onClick,
                        colors = colors,
                        modifier = Modifier
                            .weight(1f)
                            .then(
                                (if (index == 0) firstItemRequester else null)
                                    ?.let { Modifier.focusRequester(it) }
                                    ?: Modifier
                            )
                    )
                }
            }
        }
    }
}
