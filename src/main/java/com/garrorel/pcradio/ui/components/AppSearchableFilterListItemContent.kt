/*
 * Renders one option row of a searchable filter list inside a lazy list, and routes D-pad focus
 * between the row, an optional trailing switch and an actions area. The class holds the list data
 * and callbacks and is invoked once per index; each call builds an AppActionBottomSheetItem for
 * items[index]. Whether onToggleOption is set decides the mode: when set, rows act as checkboxes
 * with a SettingsSwitch; when not, rows that navigate show an arrow and other rows call onSelect
 * as radio buttons. Row and switch hand focus to each other through remembered FocusRequesters,
 * and Right on the last visible row can pass focus on through onMoveToActions.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.DpSize

// Item content for one option row of the searchable filter list.
class AppSearchableFilterListItemContent<T : Any>(
    private val items: List<T>,
    private val optionNavigates: (T) -> Boolean,
    private val optionLabel: (T) -> String,
    private val isSelected: (T) -> Boolean,
    private val onToggleOption: ((T) -> Unit)?,
    private val optionSubtitle: (T) -> String?,
    private val optionModifier: (T) -> Modifier,
    private val selectionEnabled: Boolean,
    private val optionKey: (T) -> String,
    private val visibleOptions: List<T>,
    private val hasMore: Boolean,
    private val onMoveToActions: (() -> Unit)?,
    private val leadingContent: (@Composable (T) -> Unit)?,
    private val onSelect: (T) -> Unit,
    private val leadingContentSize: DpSize,
    private val moveRightToActions: Modifier,
) {
    /**
     * Composes the row for position index; index must lie within items, because items[index]
     * throws otherwise.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
                                            // items supplies the row, while visibleOptions is used
                                            // only to find the last row for the move-to-actions
                                            // handler.
                                            val item = items[index]
                                            // Each requester is remembered per item slot, so it
                                            // keeps the same identity across recompositions and
                                            // stays bound to the same node.
                                            val rowFocusRequester = remember { FocusRequester() }
                                            // The toggle requester is attached only when the
                                            // SettingsSwitch is composed, which needs
                                            // onToggleOption; the arrow-key handler checks the
                                            // same condition before it requests focus here.
                                            val toggleFocusRequester = remember { FocusRequester() }
                                            val actionsFocusRequester = remember { FocusRequester() }
                                            // Set by onFocusChanged on the row, so arrow keys are
                                            // redirected to the switch only while the row itself
                                            // holds focus.
                                            var optionFocused by remember { mutableStateOf(false) }
                                            val navigates = optionNavigates(item)
                                            val label = optionLabel(item)
                                            val selected = isSelected(item)
                                            // Order matters: a toggle callback beats navigation,
                                            // so an item that navigates in toggle mode still gets
                                            // Role.Checkbox and a switch rather than an arrow.
                                            val role = when {
                                                onToggleOption != null -> Role.Checkbox
                                                optionNavigates(item) -> Role.Button
                                                else -> Role.RadioButton
                                            }
                                            val subtitle = optionSubtitle(item)
                                            // The trailing content follows the same precedence as
                                            // role, which keeps the semantics and the visible
                                            // control in step.
                                            val trailing: (@Composable () -> Unit)? = when {
                                                onToggleOption != null -> {
                                                    @Composable {
                                                        // The switch reads the selection state when its own
                                                        // lambda composes, rather than reusing the value
                                                        // captured above.
                                                        val switchChecked = isSelected(item)
                                                        // moveRightToActions comes first in the switch's
                                                        // modifier chain, and the focus and key handling is
                                                        // added after it.
                                                        SettingsSwitch(
                                                            checked = switchChecked,
                                                            onCheckedChange = {
                                                                onToggleOption(item)
                                                            },
                                                            enabled = selectionEnabled,
                                                            modifier = moveRightToActions
                                                                .focusRequester(toggleFocusRequester)
                                                                .onKeyEvent { keyEvent ->
                                                                    if (keyEvent.type != KeyEventType.KeyDown) {
                                                                        // Only key-down is handled; key-up and other event
                                                                        // types return false so they pass through.
                                                                        return@onKeyEvent false
                                                                    }
                                                                    when (keyEvent.key) {
                                                                        // Confirm keys toggle only when selection is enabled
                                                                        // but are consumed either way, so a disabled switch
                                                                        // still swallows them.
                                                                        Key.Enter, Key.DirectionCenter -> {
                                                                            if (selectionEnabled) {
                                                                                onToggleOption(item)
                                                                            }
                                                                            true
                                                                        }

                                                                        // Left sends focus back to the row, the reverse of
                                                                        // the row's Right/Left jump to this switch.
                                                                        Key.DirectionLeft -> {
                                                                            rowFocusRequester.requestFocus()
                                                                            true
                                                                        }

                                                                        // These keys are consumed with no action, so they
                                                                        // cannot act on the switch through default handling.
                                                                        Key.MediaPlayPause,
                                                                        Key.MediaEnter,
                                                                        Key.Spacebar,
                                                                            -> true

                                                                        else -> false
                                                                    }
                                                                },
                                                        )
                                                    }
                                                }

                                                optionNavigates(item) -> {
                                                    @Composable {
                                                        // contentDescription is null because the Button role
                                                        // on the row already conveys that the option
                                                        // navigates.
                                                        Icon(
                                                            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                                                            contentDescription = null,
                                                        )
                                                    }
                                                }

                                                else -> null
                                            }
                                            // Preview key handlers on the row run before its
                                            // children see the event, so they can redirect arrows
                                            // before default focus search.
                                            AppActionBottomSheetItem(
                                                text = label,
                                                modifier = optionModifier(item)
                                                    .focusRequester(rowFocusRequester)
                                                    .onFocusChanged { optionFocused = it.isFocused }
                                                    .onPreviewKeyEvent { keyEvent ->
                                                        when {
                                                            // Key-up events are never consumed, so only the
                                                            // key-down of a press triggers any redirect below.
                                                            keyEvent.type != KeyEventType.KeyDown -> false

                                                            // Back is explicitly not consumed, so it reaches
                                                            // whatever dismisses the list.
                                                            keyEvent.key == Key.Back -> false

                                                            // Space is swallowed, so it does not activate the
                                                            // row.
                                                            keyEvent.key == Key.Spacebar -> true

                                                            // Both Right and Left jump to the switch when the
                                                            // row is focused, enabled and in toggle mode;
                                                            // otherwise false lets default focus movement or the
                                                            // next handler act.
                                                            keyEvent.key == Key.DirectionRight || keyEvent.key == Key.DirectionLeft -> {
                                                                // Because this handler sits earlier in the chain, on
                                                                // a last row in toggle mode Right goes to the switch
                                                                // and the move-to-actions handler below is not
                                                                // reached.
                                                                if (optionFocused && selectionEnabled && onToggleOption != null) {
                                                                    toggleFocusRequester.requestFocus()
                                                                    true
                                                                } else {
                                                                    false
                                                                }
                                                            }

                                                            else -> false
                                                        }
                                                    }
                                                    .then(
                                                        if (optionKey(item) == visibleOptions.lastOrNull()?.let(optionKey) && !hasMore && onMoveToActions != null) {
                                                            // Attached only when this item's key equals the key
                                                            // of the last visible option, no more results are
                                                            // pending and onMoveToActions exists. An empty
                                                            // visibleOptions gives null, which never equals a
                                                            // String key. Duplicate keys would attach it to
                                                            // every matching row.
                                                            Modifier.onPreviewKeyEvent { keyEvent ->
                                                                if (keyEvent.type == KeyEventType.KeyDown && keyEvent.key == Key.DirectionRight && onMoveToActions != null) {
                                                                    // onMoveToActions is checked again inside the lambda
                                                                    // so the nullable property can be invoked directly.
                                                                    onMoveToActions.invoke()
                                                                    true
                                                                } else {
                                                                    false
                                                                }
                                                            }
                                                        } else {
                                                            // An empty Modifier leaves the chain unchanged for
                                                            // every other row.
                                                            Modifier
                                                        }
                                                    ),
                                                icon = leadingContent?.let { iconContent ->
                                                    @Composable {
                                                        // The leading slot is given the current item, and it
                                                        // is set to null when leadingContent is absent.
                                                        iconContent(item)
                                                    }
                                                },
                                                onClick = {
                                                    when {
                                                        // A click toggles in checkbox mode; otherwise
                                                        // onSelect handles both selection and navigation.
                                                        onToggleOption != null -> onToggleOption(item)
                                                        else -> onSelect(item)
                                                    }
                                                },
                                                enabled = selectionEnabled,
                                                selected = selected,
                                                semanticsRole = role,
                                                trailing = trailing,
                                                leadingContentSize = leadingContentSize,
                                                description = subtitle,
                                            )
    }
}
