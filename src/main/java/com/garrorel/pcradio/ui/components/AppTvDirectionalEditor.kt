/*
 * Adds a two-mode TV remote editor to a focusable row. Pressing center or Enter switches editing
 * on or off. While editing, the arrow keys go to onDirection instead of moving focus. The
 * remembered focused and editing flags are shared by the back handler, the focus listener and the
 * key handler. Every way of leaving editing goes through finishEditing, which calls onEditFinished
 * only when an edit was active.
 */
package com.garrorel.pcradio.ui.components

import androidx.activity.findViewTreeOnBackPressedDispatcherOwner
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics

@Composable
fun Modifier.appTvDirectionalEditor(
    onEditFinished: () -> Unit = {},
    onDirection: (Key) -> Unit
): Modifier {
    // When TV remote visuals are off, the receiver comes back unchanged, with no key handling,
    // focus state or highlight added.
    if (!rememberShouldUseTvRemoteFocusVisuals()) return this
    val focused = remember { mutableStateOf(false) }
    val editing = remember { mutableStateOf(false) }
    // The view tree's back dispatcher owner is preferred, with the composition local as fallback.
    // If neither exists, Back cannot end editing.
    val backDispatcher = LocalView.current.findViewTreeOnBackPressedDispatcherOwner() ?: LocalOnBackPressedDispatcherOwner.current
    if (backDispatcher != null) {
        CompositionLocalProvider(
            LocalOnBackPressedDispatcherOwner provides backDispatcher
        ) {
            // Back is intercepted only while this row is both focused and editing, so in every
            // other state Back keeps its normal behavior.
            BackHandler(enabled = focused.value && editing.value) { finishEditing(onEditFinished, editing) }
        }
    }
    val editableContainerModifier =
        if (editing.value) Modifier.background(
            color = MaterialTheme.colorScheme.primary.copy(alpha = 0.12f),
            shape = AppInteractionTokens.rowShape
        )
        else Modifier
    return this
        .appTvRemoteFocusHighlight(
            focused = focused.value,
            shape = AppInteractionTokens.rowShape
        )
        .then(editableContainerModifier)
        .semantics { selected = editing.value }
        .onFocusChanged {
            focused.value = it.isFocused
            // Losing focus ends an active edit, so onEditFinished still runs when focus moves away
            // without a confirm press.
            if (!it.isFocused) finishEditing(onEditFinished, editing)
        }
        .onPreviewKeyEvent { event ->
            when {
                event.key in setOf(Key.DirectionCenter, Key.Enter, Key.NumPadEnter) -> {
                    // The toggle acts on KeyUp, but KeyDown is consumed too. For example, when
                    // idle, KeyDown is swallowed and KeyUp then sets editing to true, so one press
                    // flips the state once.
                    if (event.type == KeyEventType.KeyUp) {
                        if (editing.value) {
                            finishEditing(onEditFinished, editing)
                        } else {
                            editing.value = true
                        }
                    }
                    true
                }
                // Arrows are captured only while editing. Otherwise the else branch returns false,
                // so they move focus as usual.
                editing.value && event.key in setOf(
                    Key.DirectionUp,
                    Key.DirectionDown,
                    Key.DirectionLeft,
                    Key.DirectionRight
                ) -> {
                    // onDirection fires only on KeyDown. The matching KeyUp is still consumed, so
                    // it never reaches focus navigation.
                    if (event.type == KeyEventType.KeyDown) onDirection(event.key)
                    true
                }
                else -> false
            }
        }
        .focusable()
}

private fun finishEditing(onEditFinished: () -> Unit, editing: MutableState<Boolean>) {
    // The guard makes repeat calls from focus loss, Back or confirm do nothing once editing has
    // ended, so onEditFinished fires once per edit.
    if (!editing.value) return
    editing.value = false
    onEditFinished()
}
