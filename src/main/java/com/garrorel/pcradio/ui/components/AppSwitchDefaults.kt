/*
 * Renders a custom on/off switch: a rounded track with a border and a circular thumb that slides
 * from the start edge to the end edge. The checked and enabled flags pick the track, border and
 * thumb colors and the thumb's target offset, and each value animates toward its target. Sizes
 * come from AppSwitchTokens. One interaction source is shared by the toggle and focus modifiers,
 * so the focus state collected from it drives the TV focus highlight.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

@Composable
fun AppSwitch(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) {
    val scheme = MaterialTheme.colorScheme
    // The branch order matters: checked and enabled is tested first, so a disabled checked switch
    // keeps the primary hue at reduced alpha instead of dropping to the unchecked colors.
    val trackColorTarget = when {
        checked && enabled -> scheme.primary
        checked -> scheme.primary.copy(alpha = 0.32f)
        enabled -> scheme.onSurfaceVariant.copy(alpha = 0.1f)
        else -> scheme.onSurfaceVariant.copy(alpha = 0.06f)
    }
    val borderColorTarget = when {
        checked && enabled -> scheme.primary
        checked -> scheme.primary.copy(alpha = 0.28f)
        enabled -> scheme.onSurfaceVariant.copy(alpha = 0.32f)
        else -> scheme.onSurfaceVariant.copy(alpha = 0.16f)
    }
    val thumbColorTarget = when {
        checked && enabled -> scheme.onPrimary
        checked -> scheme.onPrimary.copy(alpha = 0.72f)
        enabled -> scheme.onSurfaceVariant.copy(alpha = 0.72f)
        else -> scheme.onSurfaceVariant.copy(alpha = 0.28f)
    }
    val animatedTrackColor by animateColorAsState(
        targetValue = trackColorTarget,
        label = "app_switch_track"
    )
    val animatedBorderColor by animateColorAsState(
        targetValue = borderColorTarget,
        label = "app_switch_border"
    )
    val animatedThumbColor by animateColorAsState(
        targetValue = thumbColorTarget,
        label = "app_switch_thumb"
    )
    val tokens = AppSwitchTokens
    // The thumb is placed at trackPadding plus this offset, so when checked its right edge lands
    // at trackWidth minus trackPadding. For example, a 52dp track, 24dp thumb and 4dp padding give
    // an offset of 20dp, putting the thumb at 24dp to 48dp.
    val animatedThumbOffset by animateDpAsState(
        targetValue = if (checked) tokens.trackWidth - tokens.thumbSize - (tokens.trackPadding * 2) else 0.dp,
        label = "app_switch_thumb_offset"
    )
    val trackShape = RoundedCornerShape(tokens.trackHeight / 2)
    // Remembered so the same source survives recomposition; toggleable and focusable both report
    // to it, so focused covers the whole control.
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()

    // The minimum size enlarges the hit area around the smaller track, which the outer Box
    // centers.
    val baseModifier = modifier
        .sizeIn(minWidth = tokens.touchTargetSize, minHeight = tokens.touchTargetSize)
        .appTvRemoteActivation(
            enabled = enabled,
            onClick = remember(onCheckedChange, checked) { { onCheckedChange(!checked) } }
        )
        .toggleable(
            value = checked,
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            role = androidx.compose.ui.semantics.Role.Switch,
            onValueChange = onCheckedChange
        )
        .focusable(enabled = enabled, interactionSource = interactionSource)
        .appTvRemoteFocusHighlight(
            focused = focused && enabled,
            shape = trackShape
        )

    Box(
        modifier = baseModifier,
        contentAlignment = Alignment.Center
    ) {
        // Clipping before the background and border keeps both inside the pill shape.
        Box(
            modifier = Modifier
                .size(tokens.trackWidth, tokens.trackHeight)
                .clip(trackShape)
                .background(animatedTrackColor, trackShape)
                .border(tokens.borderWidth, animatedBorderColor, trackShape),
            contentAlignment = Alignment.CenterStart
        ) {
            // An empty Surface is used only for its circular shape, color and shadow elevation.
            Surface(
                modifier = Modifier
                    .offset(x = tokens.trackPadding + animatedThumbOffset)
                    .size(tokens.thumbSize),
                shape = CircleShape,
                color = animatedThumbColor,
                tonalElevation = 0.dp,
                shadowElevation = tokens.thumbElevation,
                border = null,
                content = {}
            )
        }
    }
}
