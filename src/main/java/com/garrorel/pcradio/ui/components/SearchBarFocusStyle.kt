/*
 * Derives the search bar's focus glow. resolveSearchBarFocusStyle picks a target colour and
 * elevation from focus and theme darkness. rememberSearchBarFocusStyle animates toward that target
 * over 200 ms, and applySearchBarGlow draws the result as a shadow in the bar's shape.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

internal data class SearchBarFocusStyle(
    val glowColor: Color,
    val glowElevation: Dp,
)

internal fun Modifier.applySearchBarGlow(style: SearchBarFocusStyle): Modifier =
    if (style.glowElevation > 0.dp) {
        shadow(
            elevation = style.glowElevation,
            shape = SearchBarTokens.shape,
            ambientColor = style.glowColor,
            spotColor = style.glowColor,
        )
    } else {
        this
    }

@Composable
internal fun rememberSearchBarFocusStyle(focused: Boolean): SearchBarFocusStyle {
    val colorScheme = MaterialTheme.colorScheme
    // The theme counts as dark when background luminance is below 0.5; a near-black background at
    // 0.02 is dark.
    val isDark = colorScheme.background.luminance() < 0.5f

    val target = resolveSearchBarFocusStyle(
        focused = focused,
        isDark = isDark,
        color = colorScheme.primary,
    )

    val animationSpec = tween<Dp>(durationMillis = 200)

    // Both animations last 200 ms, so colour and elevation fade together toward Transparent and 0
    // dp.
    val glowColor by animateColorAsState(
        targetValue = target.glowColor,
        animationSpec = tween(durationMillis = 200),
        label = "searchBarGlowColor",
    )
    val glowElevation by animateDpAsState(
        targetValue = target.glowElevation,
        animationSpec = animationSpec,
        label = "searchBarGlowElevation",
    )

    return SearchBarFocusStyle(
        glowColor = glowColor,
        glowElevation = glowElevation,
    )
}

internal fun resolveSearchBarFocusStyle(
    focused: Boolean,
    isDark: Boolean,
    color: Color,
): SearchBarFocusStyle = SearchBarFocusStyle(
    glowColor = if (focused) {
        // Only alpha is replaced; primary's RGB is kept.
        color.copy(
            alpha = if (isDark) {
                SearchBarTokens.focusedGlowAlphaDark
            } else {
                SearchBarTokens.focusedGlowAlphaLight
            }
        )
    } else {
        Color.Transparent
    },
    glowElevation = if (focused) SearchBarTokens.focusedGlowElevation else 0.dp,
)
