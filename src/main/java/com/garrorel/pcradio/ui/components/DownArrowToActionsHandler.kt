/*
 * Consumes a down-arrow key-down by calling onMoveToActions and returning true. Every other key,
 * and the down-arrow key-up, returns false so the event keeps propagating.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

private class DownArrowToActionsHandler(
    private val onMoveToActions: () -> Unit,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean =
        when {
            event.type == KeyEventType.KeyDown &&
                event.key == Key.DirectionDown -> {
                onMoveToActions()
                true
            }
            else -> false
        }
}
