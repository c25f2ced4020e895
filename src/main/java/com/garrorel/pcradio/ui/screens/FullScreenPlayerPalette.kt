/*
 * Holds five Compose colors: top, middle and bottom, plus glow and accent.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.graphics.Color

internal data class FullScreenPlayerPalette(
    val top: Color,
    val middle: Color,
    val bottom: Color,
    val glow: Color,
    val accent: Color
)
