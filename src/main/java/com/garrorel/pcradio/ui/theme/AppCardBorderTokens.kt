/*
 * Builds the 1dp border for standard cards, coloured with the theme's onSurface at a low alpha
 * picked by background lightness. The composable reads the current MaterialTheme, while the plain
 * functions take a ColorScheme so they also work outside composition.
 */
package com.garrorel.pcradio.ui.theme

import androidx.compose.foundation.BorderStroke
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.unit.dp

/** Border tokens for standard card surfaces. */
object AppCardBorderTokens {
    val width = 1.dp
}

@Composable
fun appCardBorderStroke(): BorderStroke {
    return createAppCardBorderStroke(MaterialTheme.colorScheme)
}

fun createAppCardBorderStroke(colorScheme: ColorScheme): BorderStroke {
    return BorderStroke(
        width = AppCardBorderTokens.width,
        color = resolveAppCardBorderColor(colorScheme),
    )
}

fun resolveAppCardBorderColor(colorScheme: ColorScheme): Color {
    // A luminance of 0.5 or more counts as light, so a white background gets 0.1 alpha and a
    // near-black one gets 0.18.
    val isLight = colorScheme.background.luminance() >= 0.5f
    return colorScheme.onSurface.copy(
        alpha = if (isLight) {
            0.1f
        } else {
            0.18f
        },
    )
}
