/*
 * Tracks horizontal drags and requests collapse when a drag ends far enough to the right; it never
 * reports false.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

private class LandscapePaneCollapseHandler(
    private val onCollapsedChange: (Boolean) -> Unit
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Net pixels dragged in the current gesture, reset on each drag start so gestures do not
        // accumulate.
        var totalDrag = 0f
        detectHorizontalDragGestures(
            onDragStart = { totalDrag = 0f },
            onDragEnd = {
                if (totalDrag > 80f) {
                    onCollapsedChange(true)
                }
            },
            onHorizontalDrag = { _, dragAmount -> totalDrag += dragAmount }
        )
    }
}
