/*
 * Reports after each pointer event on the element whether any pointer is down, without consuming
 * events.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

private class LandscapePanePointerHandler(
    private val onPointerActiveChange: (Boolean) -> Unit
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        awaitPointerEventScope {
            // Reports after every pointer event whether any pointer is still pressed.
            while (true) {
                // The loop ends only when the pointer-input coroutine is cancelled; the callback
                // fires on every event, even if the pressed state is unchanged.
                val event = awaitPointerEvent()
                onPointerActiveChange(event.changes.any { it.pressed })
            }
        }
    }
}
