/*
 * Handles D-pad presses as a key-event callback, moving focus along one row: the row, its stations
 * button, then an optional child button. It reads focus flags held in MutableState, which the
 * caller must keep current. It consumes an event only when it requests focus.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

/**
 * Moves focus between the genre row, its stations button and its child button
 * on left/right D-pad presses.
 */
internal class GenreBrowseRowKeyHandler(
    private val stationsFocus: FocusRequester,
    private val hasChildren: Boolean,
    private val childFocus: FocusRequester,
    private val rowFocus: FocusRequester,
    private val rowFocused: MutableState<Boolean>,
    private val stationsFocused: MutableState<Boolean>,
    private val childFocused: MutableState<Boolean>,
) : (KeyEvent) -> Boolean {

    override fun invoke(ev: KeyEvent): Boolean {
        // Key-up events are left unconsumed, so each press moves focus once.
        if (ev.type != KeyEventType.KeyDown) return false
        return when {
            ev.key == Key.DirectionRight && rowFocused.value -> {
                stationsFocus.requestFocus(); true
            }
            // Without children, Right on the stations button falls through to false, leaving the
            // event to other handlers.
            ev.key == Key.DirectionRight && stationsFocused.value && hasChildren -> {
                childFocus.requestFocus(); true
            }
            ev.key == Key.DirectionLeft && childFocused.value -> {
                stationsFocus.requestFocus(); true
            }
            ev.key == Key.DirectionLeft && stationsFocused.value -> {
                rowFocus.requestFocus(); true
            }
            else -> false
        }
    }
}
