/*
 * Acts as a key-event callback that returns true when it consumes the event. Both branches read
 * and write the shared name-input flag, so they toggle each other. With TV remote visuals off,
 * every event returns false.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.SoftwareKeyboardController

// On TV remotes, Down leaves the name field for the time picker and the activation keys start name input.
internal class AlarmEditKeyEventHandler(
    val useTvRemoteFocusVisuals: Boolean,
    val keyboardController: SoftwareKeyboardController?,
    val timeFocus: FocusRequester,
    val isNameInputActiveState: MutableState<Boolean>
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        return when {
            // Down is consumed on both key-down and key-up but acts only on key-down, so the
            // release does not reach other handlers.
            useTvRemoteFocusVisuals && event.key == Key.DirectionDown -> {
                if (event.type == KeyEventType.KeyDown) {
                    isNameInputActiveState.value = false
                    keyboardController?.hide()
                    timeFocus.requestFocus()
                }
                true
            }
            // Activation sets the flag on key-up. Once the flag is set, later presses of these
            // keys fall to the else branch and are not consumed.
            useTvRemoteFocusVisuals &&
                !isNameInputActiveState.value &&
                event.key in AlarmEditTextInputActivationKeys -> {
                if (event.type == KeyEventType.KeyUp) {
                    isNameInputActiveState.value = true
                }
                true
            }
            else -> false
        }
    }
}
