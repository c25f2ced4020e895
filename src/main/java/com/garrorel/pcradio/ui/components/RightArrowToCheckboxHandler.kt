/*
 * Moves focus from a focused row to its checkbox on a right-arrow key-down, but only while
 * selection is enabled and a toggle callback exists. rowFocused is shared state written by the
 * row's focus listener. The checks short-circuit, so requestFocus runs last and its result decides
 * whether the event is consumed.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

private class RightArrowToCheckboxHandler(
    private val selectionEnabled: Boolean,
    private val onToggleOption: ((AppFilterOption) -> Unit)?,
    private val checkboxFocus: FocusRequester,
    private val rowFocused: MutableState<Boolean>,
) : (KeyEvent) -> Boolean {
    // Right arrow on a focused row moves focus to its checkbox when toggling is possible.
    override fun invoke(event: KeyEvent): Boolean =
        rowFocused.value &&
            selectionEnabled &&
            onToggleOption != null &&
            event.key == Key.DirectionRight &&
            event.type == KeyEventType.KeyDown &&
            checkboxFocus.requestFocus()
}
