/*
 * Copies the row's isFocused into shared state, which the right-arrow handler checks before moving
 * focus to the checkbox.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

private class RowFocusChangedHandler(
    private val rowFocused: MutableState<Boolean>,
) : (FocusState) -> Unit {
    override fun invoke(state: FocusState) {
        rowFocused.value = state.isFocused
    }
}
