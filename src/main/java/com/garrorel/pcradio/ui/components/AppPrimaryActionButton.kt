/*
 * Draws a Material3 button whose size tokens, text style and colors are picked from a size enum
 * and the current theme, with an optional circular icon badge before a one-line label. One
 * remembered interaction source is handed to the Button and also read here for focus and transient
 * press. Focus turns on a TV focus border, and press shrinks the button slightly. Outlined mode
 * keeps the container transparent and, while enabled, tints content with primary or error instead
 * of the resolved content color.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

import com.garrorel.pcradio.ui.theme.appCardBorderStroke

/**
 * Colors resolved together by resolveAppPrimaryActionButtonColors from one enabled/error
 * combination, so container, label and icon badge stay consistent.
 */
internal data class AppPrimaryActionButtonColors(
    val containerColor: Color,
    val contentColor: Color,
    val iconContainerColor: Color,
)

@Composable
internal fun AppPrimaryActionButton(
    text: String,
    onClick: () -> Unit,
    enabled: Boolean = true,
    isError: Boolean = false,
    iconRes: Int? = null,
    textStyle: TextStyle? = null,
    size: AppPrimaryActionButtonSize = AppPrimaryActionButtonSize.Normal,
    modifier: Modifier = Modifier,
    isOutlined: Boolean = false,
) {
    /**
     * The exhaustive when means a new size value fails to compile until it gets a token set here
     * and a text style below.
     */
    val spec = when (size) {
        AppPrimaryActionButtonSize.Dialog -> AppPrimaryActionButtonTokens.dialog
        AppPrimaryActionButtonSize.Compact -> AppPrimaryActionButtonTokens.compact
        AppPrimaryActionButtonSize.Normal -> AppPrimaryActionButtonTokens.normal
    }
    val colors = resolveAppPrimaryActionButtonColors(
        colorScheme = MaterialTheme.colorScheme,
        enabled = enabled,
        isError = isError,
    )
    val shape = RoundedCornerShape(spec.cornerRadius)
    /**
     * With a transparent outlined container, onPrimary or onError would sit on the surface, so the
     * base color itself is used; disabled outlined buttons fall back to the dimmed onSurface from
     * colors.
     */
    val contentColor = if (isOutlined && enabled) {
        if (isError) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary
    } else {
        colors.contentColor
    }
    /**
     * An explicit textStyle always wins; Dialog and Compact share labelLarge, and Normal uses the
     * larger titleSmall.
     */
    val resolvedTextStyle = textStyle ?: when (size) {
        AppPrimaryActionButtonSize.Dialog -> MaterialTheme.typography.labelLarge
        AppPrimaryActionButtonSize.Compact -> MaterialTheme.typography.labelLarge
        AppPrimaryActionButtonSize.Normal -> MaterialTheme.typography.titleSmall
    }
    /**
     * Remembered so the Button and the focus and press readers below observe the same source
     * across recompositions.
     */
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()
    // TV focus visuals are only resolved while the enabled button holds focus
    val isTvRemoteFocused = if (isFocused && enabled) {
        rememberShouldUseTvRemoteFocusVisuals()
    } else {
        false
    }
    val isPressed = rememberAppTransientPressed(
        interactionSource = interactionSource,
        key = enabled,
    )
    // Slight shrink while pressed
    val tvTileScale by animateFloatAsState(
        targetValue = if (isPressed) 0.99f else 1f,
        label = "app_primary_action_button_scale",
    )
    /**
     * Only used when the TV focus border is shown; outlined buttons get primary, filled ones
     * onSurface.
     */
    val tvFocusBorderColor = if (isOutlined) {
        MaterialTheme.colorScheme.primary
    } else {
        MaterialTheme.colorScheme.onSurface
    }

    /**
     * Caller modifier comes first; initial focus is requested only when enabled; the graphicsLayer
     * scale is draw-only, so the pressed shrink never changes the measured size set by
     * defaultMinSize.
     */
    Button(
        onClick = onClick,
        modifier = modifier
            .then(if (enabled) Modifier.appTvInitialContentFocus() else Modifier)
            .graphicsLayer {
                scaleX = tvTileScale
                scaleY = tvTileScale
            }
            .defaultMinSize(minHeight = spec.minHeight),
        enabled = enabled,
        interactionSource = interactionSource,
        shape = shape,
        colors = ButtonDefaults.buttonColors(
            containerColor = if (isOutlined) {
                // Outlined buttons stay transparent in both enabled and disabled states, so only
                // the border shows their shape.
                androidx.compose.ui.graphics.Color.Transparent
            } else {
                colors.containerColor
            },
            contentColor = contentColor,
            disabledContainerColor = if (isOutlined) {
                androidx.compose.ui.graphics.Color.Transparent
            } else {
                colors.containerColor
            },
            disabledContentColor = colors.contentColor,
        ),
        elevation = ButtonDefaults.buttonElevation(
            defaultElevation = 0.dp,
            pressedElevation = 0.dp,
            focusedElevation = 0.dp,
            hoveredElevation = 0.dp,
            disabledElevation = 0.dp,
        ),
        border = when {
            // The TV focus border takes precedence over the outline border; a filled button
            // without TV focus has no border at all.
            isTvRemoteFocused -> BorderStroke(
                AppInteractionTokens.tvFocusBorderWidth,
                tvFocusBorderColor,
            )
        
            isOutlined -> appCardBorderStroke()
            else -> null
        },
        contentPadding = PaddingValues(horizontal = spec.horizontalPadding),
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center,
        ) {
            // The badge and spacer appear only with an icon; without one the label alone is
            // centered by the Row.
            if (iconRes != null) {
                Box(
                    modifier = Modifier
                        .size(spec.iconContainerSize)
                        .background(colors.iconContainerColor, CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    // The icon has no content description; the Text beside it carries the
                    // accessible label.
                    Icon(
                        painter = painterResource(id = iconRes),
                        contentDescription = null,
                        modifier = Modifier.size(spec.iconSize),
                        tint = contentColor,
                    )
                }
                Spacer(Modifier.width(spec.contentSpacing))
            }
            // A single line with ellipsis keeps long labels from growing the button past its
            // minimum height.
            Text(
                text = text,
                style = resolvedTextStyle,
                color = contentColor,
                maxLines = 1,
                overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis,
            )
        }
    }
}

/**
 * Example: enabled false and isError false give a container of 20% primary over surfaceVariant at
 * 0.65 alpha, an onSurface label at 0.38 alpha, and an onPrimary badge at 0.1 alpha. Enabled gives
 * primary, onPrimary and onPrimary at 0.16.
 */
internal fun resolveAppPrimaryActionButtonColors(
    colorScheme: ColorScheme,
    enabled: Boolean,
    isError: Boolean,
): AppPrimaryActionButtonColors {
    val baseColor = if (isError) colorScheme.error else colorScheme.primary
    val contentColor = if (isError) colorScheme.onError else colorScheme.onPrimary
    return AppPrimaryActionButtonColors(
        containerColor = when {
            // The fraction 0.2 moves only a fifth of the way from surfaceVariant toward the base
            // color, so a disabled error button stays faintly red.
            !enabled -> lerp(colorScheme.surfaceVariant, baseColor, 0.2f).copy(alpha = 0.65f)
            else -> baseColor
        },
        contentColor = if (enabled) contentColor else colorScheme.onSurface.copy(alpha = 0.38f),
        iconContainerColor = contentColor.copy(alpha = if (enabled) 0.16f else 0.1f),
    )
}
