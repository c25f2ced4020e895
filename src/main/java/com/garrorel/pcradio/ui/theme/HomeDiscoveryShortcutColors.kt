/*
 * Holds four shortcut accent colors and turns any accent into an opaque tinted container over the
 * content card surface.
 */
package com.garrorel.pcradio.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.graphics.luminance

internal object HomeDiscoveryShortcutColors {
    val MusicFolder = Color(0xFFFFB90B)
    val Stars = Color(0xFFFB54B6)
    val Fruit = Color(0xFFA4B715)
    val Morning = Color(0xFFF6D14F)

    /**
     * Uses 12% alpha on dark surfaces and 10% on light ones, then composites over the opaque card
     * surface.
     */
    fun container(scheme: ColorScheme, color: Color): Color =
        color.copy(alpha = if (scheme.surface.luminance() < 0.5f) 0.12f else 0.10f)
            .compositeOver(scheme.appContentCardSurface)
}
