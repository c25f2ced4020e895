package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.focusGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.InputMode
import androidx.compose.ui.platform.LocalInputModeManager

/**
 * TV dialog pattern:
 * - enter keyboard input mode when the dialog opens
 * - after one frame, request focus to the dialog interactive scope once when nothing in it is focused yet
 * - do not steal focus back after the user has already moved focus
 */
@Composable
fun Modifier.appTvDialogInitialFocus(): Modifier {
    if (!rememberShouldUseTvRemoteFocusVisuals()) return this

    val inputModeManager = LocalInputModeManager.current
    val requester = remember { FocusRequester() }
    // A plain array is written from the focus callback without triggering recomposition, and the
    // effect reads its latest value.
    var hasAnyFocus = remember { booleanArrayOf(false) }

    LaunchedEffect(requester) {
        inputModeManager.requestInputMode(InputMode.Keyboard)
        // Waiting one frame lets the focus targets attach before the request.
        withFrameNanos { }
        // Skipped when anything inside already has focus, so the user's choice is kept.
        if (!hasAnyFocus[0]) requester.requestFocus()
    }

    return this
        .focusRequester(requester)
        .onFocusChanged { hasAnyFocus[0] = it.hasFocus }
        .focusGroup()
}
