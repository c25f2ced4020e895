/*
 * Handles the Down direction key in the preset name dialog on TV. On key-down it hides the soft
 * keyboard and moves focus to Save if the name is valid, or to Cancel otherwise.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.platform.SoftwareKeyboardController

import com.garrorel.pcradio.ui.screens.equalizer.EqualizerPresetNameFieldState

internal class SavePresetKeyHandler(
    private val useTvFocus: Boolean,
    private val keyboard: SoftwareKeyboardController?,
    private val fieldState: EqualizerPresetNameFieldState,
    private val saveFocus: FocusRequester,
    private val cancelFocus: FocusRequester
) : (KeyEvent) -> Boolean {
    override operator fun invoke(event: KeyEvent): Boolean =
        if (useTvFocus && event.key == Key.DirectionDown) {
            // Both key-down and key-up of Down return true, so both are consumed. Focus moves only
            // on key-down, so it moves once per press.
            if (event.type == KeyEventType.KeyDown) {
                keyboard?.hide()
                val focusTarget = if (fieldState.isValid) {
                    saveFocus
                } else {
                    cancelFocus
                }
                focusTarget.requestFocus()
            }
            true
        } else {
            false
        }
}
