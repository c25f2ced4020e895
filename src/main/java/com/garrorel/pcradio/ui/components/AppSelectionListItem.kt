/*
 * Draws a full-width, selectable bottom-sheet row with a title, an optional subtitle, optional
 * leading and accessory content, and a trailing slot that falls back to a checkbox.
 * AppPickerSelectionListItem is a thin wrapper: it maps checked to selected and always passes a
 * checkbox as the trailing content. AppSelectionListItem works out colours in a fixed order:
 * explicit arguments first, then the selection state, then theme defaults. Sizes and spacing come
 * from BottomSheetListTokens and BottomSheetMenuTextTokens, and disabled rows are dimmed with
 * alpha instead of being recoloured.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import com.garrorel.pcradio.ui.theme.forWindow

@Composable
fun AppPickerSelectionListItem(
    title: String,
    checked: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    enabled: Boolean = true,
    role: Role = Role.Button,
) {
    // The checkbox gets onCheckedChange = null, so the row's onClick is the only click handler
    // passed in, and the checkbox state always mirrors checked.
    AppSelectionListItem(
        title = title,
        subtitle = subtitle,
        selected = checked,
        enabled = enabled,
        modifier = modifier,
        role = role,
        onClick = onClick,
        trailingContent = {
            AppSelectionCheckbox(
                checked = checked,
                onCheckedChange = null,
                enabled = enabled,
            )
        },
    )
}

@Composable
fun AppSelectionListItem(
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    selected: Boolean = false,
    enabled: Boolean = true,
    minHeight: Dp = if (!subtitle.isNullOrBlank()) {
        // Only a subtitle with visible text gets the two-line height. Null, empty or
        // whitespace-only subtitles use the one-line height, matching the check that decides
        // whether the subtitle is drawn.
        BottomSheetListTokens.twoLineMinHeight
    } else {
        BottomSheetListTokens.oneLineMinHeight
    },
    role: Role? = null,
    onClick: (() -> Unit)? = null,
    containerColor: Color = Color.Unspecified,
    titleColor: Color = Color.Unspecified,
    supportingColor: Color = Color.Unspecified,
    titleStyle: TextStyle? = null,
    leadingContent: (@Composable () -> Unit)? = null,
    titleAccessory: (@Composable () -> Unit)? = null,
    trailingContent: (@Composable () -> Unit)? = null,
) {
    // Unspecified becomes Transparent, so background always receives a concrete colour.
    val resolvedContainerColor = containerColor.takeUnless { it == Color.Unspecified }
        ?: Color.Transparent
    // An explicit titleColor wins even on selected rows. For example, selected with titleColor
    // left Unspecified gives primary, and unselected gives onSurface.
    val resolvedTitleColor = when {
        titleColor != Color.Unspecified -> titleColor
        selected -> MaterialTheme.colorScheme.primary
        else -> MaterialTheme.colorScheme.onSurface
    }
    val resolvedSupportingColor = when {
        supportingColor != Color.Unspecified -> supportingColor
        // Selected supporting text uses primary at 78% alpha, keeping it tinted but quieter than
        // the title.
        selected -> MaterialTheme.colorScheme.primary.copy(alpha = 0.78f)
        else -> MaterialTheme.colorScheme.onSurfaceVariant
    }

    // Modifier order matters here. background comes before alpha, so the container colour is not
    // dimmed when disabled. heightIn comes before padding, so minHeight includes the vertical
    // padding.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(resolvedContainerColor, AppInteractionTokens.selectionListItemShape)
            .then(
                if (onClick != null) {
                    // The row is only pressable when onClick is non-null. A null role falls back
                    // to Button, and the last two positional arguments are passed through
                    // unchanged.
                    Modifier.appSelectablePress(
                        selected = selected,
                        onClick = onClick,
                        shape = AppInteractionTokens.selectionListItemShape,
                        enabled = enabled,
                        role = role ?: Role.Button,
                        false,
                        1f,
                    )
                } else {
                    Modifier
                },
            )
            .alpha(if (enabled) 1f else 0.38f)
            .heightIn(min = minHeight)
            .padding(
                horizontal = BottomSheetListTokens.itemHorizontalPadding,
                vertical = BottomSheetListTokens.itemVerticalPadding,
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Leading content inherits the resolved title colour as LocalContentColor, so icons follow
        // the selection tint unless they set their own colour.
        leadingContent?.let {
            CompositionLocalProvider(LocalContentColor provides resolvedTitleColor) {
                it()
            }
            Spacer(Modifier.width(BottomSheetListTokens.leadingContentSpacing))
        }

        // The weighted column takes all width left after the leading and trailing parts, so long
        // text shrinks instead of pushing the trailing box off the row.
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = title,
                    style = titleStyle ?: MaterialTheme.typography.bodyLarge.copy(
                        fontSize = BottomSheetMenuTextTokens.textSize.forWindow(),
                        fontWeight = if (selected) {
                            BottomSheetMenuTextTokens.selectedTextWeight
                        } else {
                            BottomSheetMenuTextTokens.textWeight
                        },
                        lineHeight = BottomSheetMenuTextTokens.lineHeight.forWindow(),
                    ),
                    color = resolvedTitleColor,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = if (titleAccessory != null) {
                        // weight with fill = false lets the title shrink and ellipsize to make
                        // room for the accessory without stretching. This keeps the accessory
                        // directly after the text, not at the far edge.
                        Modifier.weight(1f, fill = false)
                    } else {
                        Modifier
                    },
                )
                if (titleAccessory != null) {
                    Spacer(Modifier.width(BottomSheetListTokens.titleAccessorySpacing))
                    titleAccessory()
                }
            }
            // Uses the same blank test as the minHeight default, so a row never reserves two-line
            // height for a subtitle it does not draw.
            if (!subtitle.isNullOrBlank()) {
                Text(
                    text = subtitle,
                    style = MaterialTheme.typography.bodySmall.copy(
                        fontSize = BottomSheetMenuTextTokens.supportingTextSize.forWindow(),
                        lineHeight = BottomSheetMenuTextTokens.supportingLineHeight.forWindow(),
                    ),
                    color = resolvedSupportingColor,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.padding(top = BottomSheetListTokens.supportingTextSpacing),
                )
            }
        }

        // Selected or selection-role rows show a checkbox when no trailing content is given.
        if (trailingContent != null || selected || role == Role.RadioButton || role == Role.Checkbox) {
            Spacer(Modifier.width(BottomSheetListTokens.trailingContentSpacing))
            // A minimum width of actionSize keeps trailing content of different sizes centred in a
            // column of the same width across rows.
            Box(
                modifier = Modifier.widthIn(min = AppInteractionTokens.actionSize),
                contentAlignment = Alignment.Center,
            ) {
                // Supplied trailing content replaces the checkbox entirely. Otherwise the checkbox
                // shows selected, so an unselected row with role RadioButton still shows an empty
                // checkbox.
                trailingContent?.invoke() ?: AppSelectionCheckbox(
                    checked = selected,
                    onCheckedChange = null,
                    enabled = enabled,
                )
            }
        }
    }
}
