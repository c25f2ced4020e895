/*
 * Handles hardware and remote keys for one equalizer bar. In plain mode, Up and Down always change
 * the level. With TV focus, Center or Enter first toggles an editing mode, and arrows adjust the
 * level only while editing. When not editing, the arrows are left for focus to move between
 * controls. Pressing an arrow starts an interaction and releasing it ends one.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

internal class EqualizerBarKeyHandler(
    private val enabled: Boolean,
    private val useTvFocus: Boolean,
    private val onInteractionEnd: () -> Unit,
    private val onInteractionStart: () -> Unit,
    private val isEditing: MutableState<Boolean>,
    private val onValueChange: (Float) -> Unit,
    private val minDb: Int,
    private val maxDb: Int,
    private val currentSettledValue: State<Float>
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // A disabled bar handles no key events, so every key passes through unhandled.
        if (!enabled) return false
        // Both the press and the release of the confirm key are consumed, so neither reaches other
        // handlers. The toggle happens only on release, so a single press flips the mode once.
        if (useTvFocus && event.key in listOf(Key.DirectionCenter, Key.Enter, Key.NumPadEnter)) {
            if (event.type == KeyEventType.KeyUp) {
                isEditing.value = !isEditing.value
                // Leaving editing mode closes the interaction that the arrow presses opened.
                if (!isEditing.value) onInteractionEnd()
            }
            return true
        }
        // When TV focus is on but the bar is not being edited, returning false lets the focus
        // system use the arrows to navigate.
        if (useTvFocus && !isEditing.value) return false
        return when {
            // Every KeyDown, including auto-repeats while the key is held, calls
            // onInteractionStart again and moves the level by one step upward.
            event.type == KeyEventType.KeyDown && event.key == Key.DirectionUp -> {
                onInteractionStart()
                equalizerBarUpdateFromRemote(
                    onValueChange = onValueChange,
                    minDb = minDb,
                    maxDb = maxDb,
                    currentSettledValue = currentSettledValue,
                    steps = 1f
                )
                true
            }
            event.type == KeyEventType.KeyDown && event.key == Key.DirectionDown -> {
                onInteractionStart()
                equalizerBarUpdateFromRemote(
                    onValueChange = onValueChange,
                    minDb = minDb,
                    maxDb = maxDb,
                    currentSettledValue = currentSettledValue,
                    steps = -1f
                )
                true
            }
            // Releasing either arrow ends the interaction. Other keys and event types fall through
            // unhandled.
            event.type == KeyEventType.KeyUp && (event.key == Key.DirectionUp || event.key == Key.DirectionDown) -> {
                onInteractionEnd()
                true
            }
            else -> false
        }
    }
}
