/*
 * Pairs a button fill color with a separate glow color.
 */
package com.garrorel.pcradio.ui.screens.carmode

import androidx.compose.ui.graphics.Color

data class CarModeButtonChromeColors(
    val fill: Color,
    val glow: Color,
)
