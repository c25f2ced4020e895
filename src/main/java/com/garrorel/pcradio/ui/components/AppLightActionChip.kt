/*
 * Draws a clickable pill-shaped action row: an optional leading network image or drawable icon, a
 * single-line label and an optional trailing icon. Fill, border, text and icon colors each come
 * from a resolver function that reads only the current Material color scheme, so a theme change
 * recolors all four together. One remembered interaction source drives both the click handling and
 * the focus tracking. The TV remote focus highlight is enabled only while the chip holds focus and
 * rememberShouldUseTvRemoteFocusVisuals also returns true.
 */
package com.garrorel.pcradio.ui.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.theme.AppCardBorderTokens
import com.garrorel.pcradio.ui.theme.resolveAppCardBorderColor

/**
 * A non-blank imageUrl wins over leadingIcon, and imageContentDescription is used for whichever
 * leading element is shown. trailingIcon defaults to a chevron and null removes it. iconSize
 * scales only the leading drawable, which sits inside a slot fixed at the token size.
 */
@Composable
fun AppLightActionChip(
    onClick: () -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    @DrawableRes leadingIcon: Int? = null,
    imageUrl: String? = null,
    imageContentDescription: String? = null,
    @DrawableRes trailingIcon: Int? = R.drawable.ui_icon_chevron_right_24,
    iconSize: Dp = AppLightActionChipTokens.iconSize
) {
    val colorScheme = MaterialTheme.colorScheme
    val containerColor = resolveAppLightActionChipContainerColor(colorScheme)
    val borderColor = resolveAppLightActionChipBorderColor(colorScheme)
    val contentColor = resolveAppLightActionChipTextColor(colorScheme)
    val iconColor = resolveAppLightActionChipIconColor(colorScheme)
    val chipShape = RoundedCornerShape(AppLightActionChipTokens.cornerRadius)
    // A fully transparent resolved border color gives a null stroke, so the Surface draws no
    // border at all instead of an invisible one.
    val borderStroke = if (borderColor.alpha > 0f) {
        BorderStroke(AppCardBorderTokens.width, borderColor)
    } else {
        null
    }

    // Remembered so the same source survives recomposition; clickable emits focus interactions
    // into it, which collectIsFocusedAsState turns into the isFocused state.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()
    // Because && short-circuits, rememberShouldUseTvRemoteFocusVisuals is only called while the
    // chip is focused.
    val shouldUseTvRemoteFocusVisuals = isFocused && rememberShouldUseTvRemoteFocusVisuals()

    // The outer Box owns the touch-target minimum height and the click handling. Because clip
    // comes before clickable, the ripple is confined to chipShape, while the focus highlight
    // applied before clip is not cut by it.
    Box(
        modifier = modifier
            .heightIn(min = AppInteractionTokens.minTouchTargetSize)
            .appTvRemoteFocusHighlight(
                focused = shouldUseTvRemoteFocusVisuals,
                shape = chipShape
            )
            .clip(chipShape)
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(),
                role = Role.Button,
                onClick = onClick
            ),
        contentAlignment = Alignment.Center
    ) {
        // Both elevations are zero, so only the fill and the optional border mark the chip's edge.
        Surface(
            modifier = Modifier.heightIn(min = AppLightActionChipTokens.minHeight),
            shape = chipShape,
            color = containerColor,
            contentColor = contentColor,
            tonalElevation = 0.dp,
            shadowElevation = 0.dp,
            border = borderStroke
        ) {
            Row(
                modifier = Modifier.padding(AppLightActionChipTokens.contentPadding),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Blank or whitespace-only URLs are treated like null and fall back to
                // leadingIcon, or to no leading element.
                if (!imageUrl.isNullOrBlank()) {
                    AsyncImage(
                        model = imageUrl,
                        contentDescription = imageContentDescription,
                        modifier = Modifier
                            .size(
                                width = AppLightActionChipTokens.flagWidth,
                                height = AppLightActionChipTokens.flagHeight
                            )
                            .clip(RoundedCornerShape(AppLightActionChipTokens.flagCornerRadius)),
                        contentScale = ContentScale.Crop
                    )
                    Spacer(modifier = Modifier.width(AppLightActionChipTokens.leadingSpacing))
                } else if (leadingIcon != null) {
                    // The fixed token-size box keeps the label's start position the same when the
                    // caller passes a smaller or larger iconSize.
                    Box(
                        modifier = Modifier.size(AppLightActionChipTokens.iconSize),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            painter = painterResource(leadingIcon),
                            contentDescription = imageContentDescription,
                            modifier = Modifier.size(iconSize),
                            tint = iconColor
                        )
                    }
                    Spacer(modifier = Modifier.width(AppLightActionChipTokens.leadingSpacing))
                }
                // With one line, softWrap off and an ellipsis, a long label is cut off instead of
                // wrapping and making the chip taller.
                Text(
                    text = label,
                    style = MaterialTheme.typography.labelMedium.copy(
                        fontWeight = FontWeight.Medium
                    ),
                    color = contentColor,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false
                )
                if (trailingIcon != null) {
                    Spacer(modifier = Modifier.width(AppLightActionChipTokens.trailingSpacing))
                    // Accessibility services announce the trailing icon with the label text.
                    Icon(
                        painter = painterResource(trailingIcon),
                        contentDescription = label,
                        modifier = Modifier.size(AppLightActionChipTokens.iconSize),
                        tint = iconColor
                    )
                }
            }
        }
    }
}

/**
 * Always transparent whatever the scheme, so whatever lies behind the chip shows through.
 */
fun resolveAppLightActionChipContainerColor(colorScheme: ColorScheme): Color = Color.Transparent

/**
 * Reuses the shared card border color; a zero-alpha result removes the stroke in the chip.
 */
fun resolveAppLightActionChipBorderColor(colorScheme: ColorScheme): Color =
    resolveAppCardBorderColor(colorScheme)

/**
 * A background luminance below 0.5 counts as dark. Dark themes move 22% of the way from
 * onSurfaceVariant toward onSurface, and light themes move 36%, so light themes get a label closer
 * to onSurface.
 */
fun resolveAppLightActionChipTextColor(colorScheme: ColorScheme): Color =
    if (colorScheme.background.luminance() < 0.5f) {
        lerp(
            start = colorScheme.onSurfaceVariant,
            stop = colorScheme.onSurface,
            fraction = 0.22f
        )
    } else {
        lerp(
            start = colorScheme.onSurfaceVariant,
            stop = colorScheme.onSurface,
            fraction = 0.36f
        )
    }

/**
 * Uses the primary color at 86% opacity on dark backgrounds and 78% on light ones, with the same
 * 0.5 luminance split as the text color.
 */
fun resolveAppLightActionChipIconColor(colorScheme: ColorScheme): Color =
    colorScheme.primary.copy(alpha = if (colorScheme.background.luminance() < 0.5f) 0.86f else 0.78f)
