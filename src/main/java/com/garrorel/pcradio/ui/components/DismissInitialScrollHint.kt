package com.garrorel.pcradio.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.changedToDown

// Watches pointer events in the initial pass and marks the hint dismissed on any press.
private suspend fun AwaitPointerEventScope.dismissInitialScrollHint(
    isInitialScrollHintDismissed: MutableState<Boolean>,
) {
    // Never returns on its own. It ends only when the enclosing pointer-input coroutine is
    // cancelled.
    while (true) {
        // The Initial pass sees presses before child tabs. Nothing is consumed, so tabs still get
        // them.
        val event = awaitPointerEvent(PointerEventPass.Initial)
        if (event.changes.any { it.changedToDown() }) {
            isInitialScrollHintDismissed.value = true
        }
    }
}
