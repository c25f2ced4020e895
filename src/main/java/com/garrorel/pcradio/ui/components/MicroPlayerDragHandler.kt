/*
 * Adds up vertical drag deltas over one gesture and calls onExpandToMini when the gesture ends far
 * enough upward. The total resets on end and on cancel, so each gesture starts from zero.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class MicroPlayerDragHandler(
    private val onExpandToMini: () -> Unit
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Upward drags give negative deltas, so -30 then -30 totals -60 and expands.
        var dragAmount = 0f
        detectVerticalDragGestures(
            onDragEnd = {
                // Expand only after an upward drag of at least 56 px
                if (dragAmount <= -56f) {
                    onExpandToMini()
                }
                dragAmount = 0f
            },
            onDragCancel = {
                dragAmount = 0f
            },
            onVerticalDrag = { change, delta ->
                dragAmount += delta
                change.consume()
            }
        )
    }
}
