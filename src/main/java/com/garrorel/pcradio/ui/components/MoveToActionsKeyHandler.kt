/*
 * Key handler that calls onMoveToActions on a Down-arrow key-down and reports the event as
 * consumed. Key-up events and all other keys return false, so they pass on to other handlers.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

private class MoveToActionsKeyHandler(
    private val onMoveToActions: () -> Unit,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        return if (event.type != KeyEventType.KeyDown || event.key != Key.DirectionDown) {
            false
        } else {
            onMoveToActions()
            true
        }
    }
}
