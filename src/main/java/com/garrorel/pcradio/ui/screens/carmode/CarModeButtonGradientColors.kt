/*
 * Holds the five colors that style a car-mode button's gradient, border and glow.
 */
package com.garrorel.pcradio.ui.screens.carmode

import androidx.compose.ui.graphics.Color

internal data class CarModeButtonGradientColors(
    val top: Color,
    val middle: Color,
    val bottom: Color,
    val border: Color,
    val glow: Color,
)
