/*
 * Groups the five colors used to draw a mini player.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.graphics.Color

data class MiniPlayerPalette(
    val top: Color,
    val middle: Color,
    val bottom: Color,
    val glow: Color,
    val playButton: Color
)
