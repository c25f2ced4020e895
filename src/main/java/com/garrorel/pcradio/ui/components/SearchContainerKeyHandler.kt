/*
 * Routes key events through the same two helpers as SearchActionKeyHandler, but only while a
 * shared focus flag is set.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent

private class SearchContainerKeyHandler(
    val isSearchContainerFocused: MutableState<Boolean>,
    val useTvRemoteFocusVisuals: Boolean,
    val isImeVisible: Boolean,
    val actionFocusOrder: List<FocusRequester>,
    val isTextInputActive: MutableState<Boolean>,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Returning false leaves the event unconsumed, so it passes on.
        if (!isSearchContainerFocused.value) return false

        return moveToSearchAction(
            useTvRemoteFocusVisuals = useTvRemoteFocusVisuals,
            isKeyboardVisible = isImeVisible,
            actionFocusRequesters = actionFocusOrder,
            textInputActive = isTextInputActive,
            keyEvent = event,
        ) || handleSearchActivationKey(isTextInputActive, event)
    }
}
