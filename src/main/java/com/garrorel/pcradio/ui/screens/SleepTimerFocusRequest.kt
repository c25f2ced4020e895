/*
 * When TV focus is enabled, moves focus to the sleep timer's action while it runs, otherwise to
 * its slider.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.focus.FocusRequester

internal suspend fun requestSleepTimerFocus(
    useTvFocus: Boolean,
    isRunning: Boolean,
    focus: SleepTimerFocus,
) {
    if (useTvFocus) {
        if (isRunning) {
            focus.action.requestFocus()
        } else {
            focus.slider.requestFocus()
        }
    }
}
