/*
 * Provides a themed popup menu, the row used inside it, and a three-dot overflow button that fills
 * the menu from a list of actions. AppOverflowMenu holds the only open/closed state. It passes
 * that state to AppContextMenu and builds one AppContextMenuItem per action. Each item keeps its
 * own interaction source, so the TV remote highlight follows that item's focus. Shared token
 * objects supply the width, padding, icon size, shapes and text weight, so every menu built here
 * looks the same.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp

import com.garrorel.pcradio.ui.icons.AppIcons

/**
 * DropdownMenu is controlled by the caller. The menu stays open until the caller sets expanded
 * back to false, usually from onDismissRequest. It gets a minimum width, rounded corners and a
 * container colour resolved from the current colour scheme.
 */
@Composable
fun AppContextMenu(
    expanded: Boolean,
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
    offset: DpOffset = DpOffset.Zero,
    content: @Composable () -> Unit
) {
    val colors = MaterialTheme.colorScheme
    val shape = RoundedCornerShape(AppContextMenuTokens.cornerRadius)
    val surfaceContainerColor = resolveAppPopupSurfaceContainerColor(colors)
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismissRequest,
        modifier = modifier.widthIn(min = AppContextMenuTokens.minWidth),
        offset = offset,
        shape = shape,
        containerColor = surfaceContainerColor
    ) {
        // Items stack top to bottom and align to the start edge, inside a column that carries the
        // app's TV initial-focus modifier.
        Column(
            modifier = Modifier.appTvDialogInitialFocus(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            content()
        }
    }
}

/**
 * The color parameter reaches only the leading icon, together with the token icon size. The text
 * keeps the item's default colour and uses bodyLarge with the shared menu weight.
 */
@Composable
fun AppContextMenuItem(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    color: Color = MaterialTheme.colorScheme.onSurface,
    leadingIcon: (@Composable (Color, Dp) -> Unit)? = null,
    trailingIcon: (@Composable () -> Unit)? = null
) {
    // The same remembered source is handed to DropdownMenuItem. Because of that, isFocused reports
    // focus on this exact row. A new source on each recomposition would lose that link.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()
    // The highlight needs both focus and enabled. A disabled row that still holds focus shows no
    // highlight.
    val tvFocusModifier = modifier.appTvRemoteFocusHighlight(
        focused = isFocused && enabled,
        shape = AppInteractionTokens.rowShape
    )
    // Adapts the two-argument icon lambda to the no-argument slot that DropdownMenuItem expects,
    // binding color and the token size. A null icon stays null, so the row shows no leading icon.
    val resolvedLeadingIcon: (@Composable () -> Unit)? = if (leadingIcon != null) {
        {
            leadingIcon(color, AppContextMenuTokens.iconSize)
        }
    } else {
        null
    }

    DropdownMenuItem(
        text = {
            if (trailingIcon != null) {
                // With a trailing icon, the text and the icon sit at opposite ends of the full row
                // width. A fixed 12 dp gap always separates them, even when the text is long.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = text,
                        style = MaterialTheme.typography.bodyLarge.copy(
                            fontWeight = BottomSheetMenuTextTokens.textWeight
                        )
                    )
                    Spacer(modifier = Modifier.width(12.dp))
                    trailingIcon()
                }
            } else {
                Text(
                    text = text,
                    style = MaterialTheme.typography.bodyLarge.copy(
                        fontWeight = BottomSheetMenuTextTokens.textWeight
                    )
                )
            }
        },
        onClick = onClick,
        modifier = tvFocusModifier,
        leadingIcon = resolvedLeadingIcon,
        enabled = enabled,
        contentPadding = PaddingValues(
            horizontal = AppContextMenuTokens.itemHorizontalPadding,
            vertical = AppContextMenuTokens.itemVerticalPadding
        ),
        interactionSource = interactionSource
    )
}

/**
 * An empty actions list still shows the button, and tapping it opens an empty menu.
 */
@Composable
fun AppOverflowMenu(
    contentDescription: String,
    actions: List<AppOverflowMenuAction>,
    modifier: Modifier = Modifier,
    buttonModifier: Modifier = Modifier,
    tint: Color = MaterialTheme.colorScheme.onSurfaceVariant
) {
    // This uses plain remember, so the menu reopens closed if this composable leaves composition
    // and returns.
    var expanded by remember { mutableStateOf(false) }

    // The box wraps to the button's size, so the dropdown anchors to the button.
    Box(
        modifier = modifier.wrapContentSize(Alignment.TopEnd),
        contentAlignment = Alignment.TopEnd
    ) {
        AppIconActionButton(
            onClick = { expanded = true },
            modifier = buttonModifier,
            shape = AppInteractionTokens.topBarActionShape
        ) {
            Icon(
                imageVector = AppIcons.moreVertical,
                contentDescription = contentDescription,
                tint = tint
            )
        }
        AppContextMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false }
        ) {
            // Each click lambda is remembered by position and keyed on its action. A different,
            // unequal action at the same position rebuilds the lambda.
            actions.forEach { action ->
                // Closes the menu before running the selected action
                val onClick = remember(action) {
                    {
                        expanded = false
                        // The action runs synchronously inside the click handler. If it throws,
                        // expanded has already been set to false.
                        action.onClick()
                    }
                }
                AppContextMenuItem(
                    text = action.label,
                    enabled = action.enabled,
                    onClick = onClick
                )
            }
        }
    }
}
