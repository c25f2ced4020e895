/*
 * Builds a three-stop linear gradient for the bottom bar by tinting theme surface colors toward
 * fixed top-bar gradient colors. Dark themes get a weaker tint. The brush is remembered until a
 * color or an endpoint changes.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.luminance
import com.garrorel.pcradio.ui.theme.appChromeBackground
import com.garrorel.pcradio.ui.theme.TopBarGradientEndDark
import com.garrorel.pcradio.ui.theme.TopBarGradientEndLight
import com.garrorel.pcradio.ui.theme.TopBarGradientStartDark
import com.garrorel.pcradio.ui.theme.TopBarGradientStartLight

@Composable
fun rememberBottomBarGradientBrush(
    start: Offset,
    end: Offset
): Brush {
    val colorScheme = MaterialTheme.colorScheme
    // Dark mode is judged from the background luminance, not from a theme flag; anything below 0.5
    // counts as dark.
    val isDark = colorScheme.background.luminance() < 0.5f
    val gradientStart = if (isDark) TopBarGradientStartDark else TopBarGradientStartLight
    val gradientEnd = if (isDark) TopBarGradientEndDark else TopBarGradientEndLight

    // A blend of 0.10 gives 90% theme color and 10% gradient color; light themes use stronger
    // fractions.
    val startBlend = if (isDark) 0.10f else 0.24f
    val endBlend = if (isDark) 0.07f else 0.16f

    val startColor = lerp(colorScheme.appChromeBackground, gradientStart, startBlend)
    val middleColor = lerp(colorScheme.surfaceContainer, gradientEnd, endBlend)
    // The end stop reuses the start gradient color at 85% of endBlend, for example 0.07 * 0.85 ≈
    // 0.06 in dark mode.
    val endColor = lerp(colorScheme.surfaceContainerLow, gradientStart, endBlend * 0.85f)

    return remember(startColor, middleColor, endColor, start, end) {
        Brush.linearGradient(
            colors = listOf(startColor, middleColor, endColor),
            start = start,
            end = end
        )
    }
}
