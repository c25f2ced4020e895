/*
 * Switches text input on whenever a pointer gesture starts while input is off.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

private class TextInputTapHandler(
    val isTextInputActive: MutableState<Boolean>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        awaitEachGesture {
            // The Initial pass sees the down before child elements do, and the down is not
            // consumed, so the tap still reaches them.
            awaitFirstDown(pass = PointerEventPass.Initial)
            if (!isTextInputActive.value) {
                isTextInputActive.activateTextInput()
            }
        }
    }
}
