/*
 * Links a search bar action into left/right focus movement through the ordered actions while the
 * bar is focused, with the text field left of the first action.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester

fun Modifier.searchBarActionFocus(
    requester: FocusRequester,
    orderedActions: List<FocusRequester>,
    fieldRequester: FocusRequester,
    isBarFocused: Boolean,
): Modifier = focusRequester(requester)
    .focusProperties {
        if (isBarFocused) {
            val index = orderedActions.indexOf(requester)
            // For the first action the index is 0, so index - 1 is -1 and left falls back to the
            // field; the last action's right is Default.
            left = orderedActions.getOrElse(index - 1) { fieldRequester }
            right = orderedActions.getOrElse(index + 1) { FocusRequester.Default }
        }
    }
