/*
 * Stateless singleton pointer handler that detects taps and ignores them, so one shared instance
 * can be attached wherever taps should do nothing.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

private object NoOpTapHandler : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(onTap = {})
    }
}
