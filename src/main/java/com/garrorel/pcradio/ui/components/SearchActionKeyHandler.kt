/*
 * Packages a key-event callback as a function object that holds its inputs as fields and routes
 * each KeyEvent through two helpers in a fixed order.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent

private class SearchActionKeyHandler(
    val useTvRemoteFocusVisuals: Boolean,
    val isImeVisible: Boolean,
    val actionFocusOrder: List<FocusRequester>,
    val isTextInputActive: MutableState<Boolean>,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Because of ||, handleSearchActivationKey runs only when moveToSearchAction returns
        // false.
        return moveToSearchAction(
            useTvRemoteFocusVisuals = useTvRemoteFocusVisuals,
            isKeyboardVisible = isImeVisible,
            actionFocusRequesters = actionFocusOrder,
            textInputActive = isTextInputActive,
            keyEvent = event,
        ) || handleSearchActivationKey(isTextInputActive, event)
    }
}
