/*
 * Fill and glow colors for the bottom player's play button.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.graphics.Color

data class BottomPlayerPlayButtonChromeColors(
    val fill: Color,
    val glow: Color,
)
