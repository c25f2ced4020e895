/*
 * Handles key events for an option row, moving focus to the row's checkbox on a Right-arrow
 * key-down. This happens only when the row itself is focused, selection is enabled and a toggle
 * callback exists; any other event returns false and is not consumed.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

private class CheckboxRightKeyHandler(
    private val selectionEnabled: Boolean,
    private val onToggleOption: ((Any?) -> Unit)?,
    private val checkboxFocus: FocusRequester,
    private val rowFocused: MutableState<Boolean>,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        val isRowFocused = rowFocused.value
        // rowFocused is read on each call, so a focus change applies to the next key event without
        // building a new handler.
        val selectionToggleEnabled =
            isRowFocused && selectionEnabled && onToggleOption != null
        return if (
            selectionToggleEnabled &&
            event.key == Key.DirectionRight &&
            event.type == KeyEventType.KeyDown
        ) {
            // The result of requestFocus becomes the handled flag, so the key press is consumed
            // only if the focus move succeeds.
            checkboxFocus.requestFocus()
        } else {
            false
        }
    }
}
