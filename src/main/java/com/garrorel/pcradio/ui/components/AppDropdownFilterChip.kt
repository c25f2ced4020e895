/*
 * Draws a pill-shaped dropdown filter chip with a one-line label, a down-arrow icon, colors that
 * follow a selected flag, and an optional count badge. The composable gets its container, content
 * and icon colors from resolveAppDropdownFilterChipColors. It then lays out an outer box that
 * bounds the size, an inner clickable and focusable pill, and a badge pinned to the top end. One
 * interaction source serves both click and focus, and its focus state drives the remote focus
 * highlight. Text overflow is measured at layout and fed back to fade the clipped edge.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Badge
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.text
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

import com.garrorel.pcradio.ui.icons.AppIcons

@Composable
fun AppDropdownFilterChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    badgeCount: Int = 0,
    testTag: String? = null,
) {
    val colors = resolveAppDropdownFilterChipColors(
        colorScheme = MaterialTheme.colorScheme,
        selected = selected,
    )
    // The same source goes to clickable and focusable, so the focus state collected on the next
    // line tracks this pill's focus.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()
    // Keyed on label, so a new label resets the flag to false until onTextLayout reports the new
    // measurement, which then recomposes the fading edge.
    val isTextOverflowing = remember(label) { mutableStateOf(false) }
    // The text is cut on the trailing side, so the direction decides which edge fades.
    val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl

    // IntrinsicSize.Max sizes the chip to its content's widest natural width, clamped between
    // minWidth and maxWidth; past maxWidth the label is clipped.
    Box(
        modifier = modifier
            .heightIn(min = AppDropdownFilterChipTokens.rowHeight)
            .widthIn(
                min = AppDropdownFilterChipTokens.minWidth,
                max = AppDropdownFilterChipTokens.maxWidth,
            )
            .width(IntrinsicSize.Max),
        contentAlignment = Alignment.Center,
    ) {
        // Top headroom is reserved only when the badge at the bottom is drawn, using the same
        // badgeCount > 1 test. The modifier chain clips before painting the background so the fill
        // follows the pill shape. Indication is null, so visible focus feedback comes only from
        // appTvRemoteFocusHighlight.
        Box(
            modifier = Modifier
                .padding(top = if (badgeCount > 1) AppDropdownFilterChipTokens.badgeHeadroom else 0.dp)
                .fillMaxWidth()
                .heightIn(min = AppDropdownFilterChipTokens.rowHeight)
                .semantics(mergeDescendants = true) {
                    this.selected = selected
                    this.text = AnnotatedString(label)
                    if (testTag != null) {
                        this.testTag = testTag
                    }
                }
                .clip(AppInteractionTokens.pillShape)
                .background(colors.container)
                .appTvRemoteFocusHighlight(isFocused, AppInteractionTokens.pillShape)
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    role = Role.Button,
                    onClick = onClick,
                )
                .focusable(interactionSource = interactionSource),
            contentAlignment = Alignment.Center,
        ) {
            Row(
                modifier = Modifier.padding(
                    horizontal = AppDropdownFilterChipTokens.horizontalPadding,
                    vertical = AppDropdownFilterChipTokens.verticalPadding,
                ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) gives the label the row width left after the spacer and icon. With
                // Clip and no wrapping, an over-long label is cut rather than ellipsized. The fade
                // marks the cut instead: in LTR an overflow sets fadeEnd, and in RTL it sets
                // fadeStart.
                Text(
                    text = label,
                    modifier = Modifier
                        .weight(1f)
                        .horizontalFadingEdge(
                            fadeStart = isTextOverflowing.value && isRtl,
                            fadeEnd = isTextOverflowing.value && !isRtl,
                            fadeWidth = AppDropdownFilterChipTokens.textFadeWidth,
                        ),
                    color = colors.content,
                    overflow = TextOverflow.Clip,
                    softWrap = false,
                    maxLines = 1,
                    onTextLayout = { isTextOverflowing.value = it.didOverflowWidth },
                    style = MaterialTheme.typography.labelLarge,
                )
                Spacer(Modifier.width(AppDropdownFilterChipTokens.iconSpacing))
                // The chevron is decorative, so it has no description; the merged node above
                // carries the label.
                Icon(
                    imageVector = AppIcons.arrowDown,
                    contentDescription = null,
                    modifier = Modifier
                        .size(AppDropdownFilterChipTokens.iconSize)
                        .testTag("app_dropdown_filter_chevron"),
                    tint = colors.icon,
                )
            }
        }
        // A count of 0 or 1 shows no badge, so a badge appears only from 2 upward; it is shifted
        // 8dp inward from the end edge.
        if (badgeCount > 1) {
            Badge(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .offset(x = (-8).dp),
                containerColor = MaterialTheme.colorScheme.primary,
                contentColor = MaterialTheme.colorScheme.onPrimary,
            ) {
                Text(text = badgeCount.toString())
            }
        }
    }
}

/**
 * Selected chips use secondaryContainer with onSecondaryContainer. Unselected chips use
 * surfaceVariant at half alpha with onSurface. The icon always reuses the content color.
 */
internal fun resolveAppDropdownFilterChipColors(
    colorScheme: ColorScheme,
    selected: Boolean,
): AppDropdownFilterChipColors {
    val content = if (selected) {
        colorScheme.onSecondaryContainer
    } else {
        colorScheme.onSurface
    }
    val container = if (selected) {
        colorScheme.secondaryContainer
    } else {
        colorScheme.surfaceVariant.copy(alpha = 0.5f)
    }
    return AppDropdownFilterChipColors(
        container = container,
        content = content,
        icon = content,
    )
}
