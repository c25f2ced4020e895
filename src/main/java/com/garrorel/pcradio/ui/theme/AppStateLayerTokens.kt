/*
 * Derives ripple alphas and state-layer overlay colors from the scheme's surface luminance.
 * Surfaces below 0.5 luminance are treated as dark and get stronger overlays than light surfaces.
 */
package com.garrorel.pcradio.ui.theme

import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.material3.ColorScheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance

internal fun resolveAppRippleAlpha(scheme: ColorScheme): RippleAlpha {
    val surfaceLuminance = scheme.surface.luminance()
    // On a dark surface, press, drag and focus use 0.10 and hover uses 0.05. On a light surface
    // they use 0.06 and 0.03.
    val rippleOpacity = if (surfaceLuminance < 0.5f) 0.10f else 0.06f
    val hoverOpacity = rippleOpacity / 2f
    return RippleAlpha(
        draggedAlpha = rippleOpacity,
        focusedAlpha = rippleOpacity,
        hoveredAlpha = hoverOpacity,
        pressedAlpha = rippleOpacity
    )
}

internal fun resolveAppStateLayerColor(
    scheme: ColorScheme,
    pressed: Boolean,
    focused: Boolean
): Color {
    val surfaceLuminance = scheme.surface.luminance()
    // Pressed is checked before focused. With neither flag set, the function returns early with
    // transparent. Otherwise it tints onSurface, for example 0.12 alpha when focused on a dark
    // surface.
    val alpha = when {
        pressed && surfaceLuminance < 0.5f -> 0.10f
        pressed -> 0.06f
        focused && surfaceLuminance < 0.5f -> 0.12f
        focused -> 0.08f
        else -> return Color.Transparent
    }
    return scheme.onSurface.copy(alpha = alpha)
}
