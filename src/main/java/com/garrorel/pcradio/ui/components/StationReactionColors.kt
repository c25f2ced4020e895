package com.garrorel.pcradio.ui.components

import androidx.compose.material3.ColorScheme
import androidx.compose.ui.graphics.Color

/** Color used to highlight a dislike reaction. */
fun resolveStationReactionDislikeColor(colorScheme: ColorScheme): Color {
    // Follows the theme's error color, so light and dark schemes differ.
    return colorScheme.error
}
