/*
 * Turns a vertical drag into a decibel value for one equalizer bar. The offset is measured from
 * where the drag began, so the bar follows the finger without jumping. Start and end callbacks
 * bracket each gesture.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class EqualizerBarDragHandler(
    private val onInteractionEnd: () -> Unit,
    private val onInteractionStart: () -> Unit,
    private val currentSettledValue: State<Float>,
    private val maxDb: Int,
    private val minDb: Int,
    private val usableHeightPx: Float,
    private val onValueChange: (Float) -> Unit
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Captured at drag start so every later drag event is measured against the same starting
        // level.
        var dragStartDb = 0f
        var dragStartY = 0f
        // Each event adds its vertical delta to a running total, and the level is derived from
        // that total rather than from single steps.
        detectDragGestures(
            onDragStart = {
                dragStartDb = currentSettledValue.value
                dragStartY = 0f
                onInteractionStart()
            },
            onDragEnd = onInteractionEnd,
            onDragCancel = onInteractionEnd,
            onDrag = { change, dragAmount ->
                change.consume()
                dragStartY += dragAmount.y
                onValueChange(
                    (dragStartDb - dragStartY / usableHeightPx * (maxDb - minDb))
                        .coerceIn(minDb.toFloat(), maxDb.toFloat())
                )
            }
        )
    }
}
