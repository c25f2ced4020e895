/*
 * Runs tap detection on the element it is attached to and calls the dismiss callback once for each
 * tap; no other gesture is handled.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

private class DismissOnTapHandler(
    private val onDismissRequest: () -> Unit
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(onTap = { onDismissRequest() })
    }
}
