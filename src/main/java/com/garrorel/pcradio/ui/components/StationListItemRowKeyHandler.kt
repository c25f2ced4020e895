/*
 * Redirects the left D-pad key on a station list row. Focus goes to the favorite action when it is
 * shown and has a click callback, and otherwise back to the row. Only left key-down is consumed,
 * and every other event returns false.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

internal class StationListItemRowKeyHandler(
    private val showFavoriteAction: Boolean,
    private val onFavoriteClick: (() -> Unit)?,
    private val favoriteActionFocusRequester: FocusRequester,
    private val rowFocusRequester: FocusRequester
) : (KeyEvent) -> Boolean {

    override fun invoke(event: KeyEvent): Boolean {
        if (event.type != KeyEventType.KeyDown || event.key != Key.DirectionLeft) {
            return false
        }
        if (showFavoriteAction && onFavoriteClick != null) {
            favoriteActionFocusRequester.requestFocus()
        } else {
            rowFocusRequester.requestFocus()
        }
        // Returning true consumes the event, so no other handler sees this left press.
        return true
    }
}
