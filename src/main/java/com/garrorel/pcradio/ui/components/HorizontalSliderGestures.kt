/*
 * Turns a press on this element into slider input, watching a single pointer per gesture on the
 * Initial pass so it sees events before its children do. The pointer is claimed when a horizontal
 * drag passes touch slop, or when it is released before moving that far. From then on, each change
 * is consumed and its position reported. After onStart come onPosition calls, then onFinish on
 * release or onCancel otherwise, and onEnd last.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.math.abs

/** Отслеживает горизонтальное ведение пальцем по слайдеру; жест, ушедший по вертикали,
 *  или уже поглощённый другим обработчиком, слайдеру не достаётся. */
internal suspend fun PointerInputScope.detectHorizontalSliderGestures(
    onStart: () -> Unit,
    onPosition: (Offset) -> Unit,
    onFinish: () -> Unit = {},
    onCancel: () -> Unit = {},
    onEnd: () -> Unit,
) {
    awaitEachGesture {
        val down = awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
        // A press outside the element's bounds ends this gesture without any callback.
        if (down.position.x !in 0f..size.width.toFloat() || down.position.y !in 0f..size.height.toFloat()) return@awaitEachGesture

        var taken = false
        var released = false
        try {
            while (true) {
                val event = awaitPointerEvent(PointerEventPass.Initial)
                // If the tracked pointer no longer appears in the event, tracking stops.
                val tracked = event.changes.firstOrNull { it.id == down.id } ?: break
                if (tracked.isConsumed) break
                // A release before claiming counts as a tap, so the slider still starts and jumps
                // to that position once.
                if (!tracked.pressed) {
                    if (!taken) {
                        taken = true
                        onStart()
                    }
                    tracked.consume()
                    onPosition(tracked.position)
                    released = true
                    onFinish()
                    break
                }
                if (!taken) {
                    val drag = tracked.position - down.position
                    when {
                        // Example with a touch slop of 8: a drag of (3, 12) has 12 > 8 and 12 ≥ 3,
                        // so the gesture is left to vertical scrolling.
                        abs(drag.y) > viewConfiguration.touchSlop && abs(drag.y) >= abs(drag.x) -> break
                        abs(drag.x) <= viewConfiguration.touchSlop -> {
                            // While still within slop, the Final pass is checked, and the gesture
                            // is dropped if another handler consumed the pointer there.
                            val finalEvent = awaitPointerEvent(PointerEventPass.Final)
                            if (finalEvent.changes.any { it.id == down.id && it.isConsumed }) break
                            continue
                        }
                        else -> {
                            taken = true
                            onStart()
                        }
                    }
                }
                tracked.consume()
                onPosition(tracked.position)
            }
        } finally {
            // The finally block also runs on coroutine cancellation, so a claimed gesture that
            // never saw a release still gets onCancel and then onEnd.
            if (taken) {
                if (!released) onCancel()
                onEnd()
            }
        }
    }
}
