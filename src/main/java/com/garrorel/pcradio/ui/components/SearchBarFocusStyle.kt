package com.garrorel.pcradio.ui.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/**
 * Equality compares both the glow colour and its elevation.
 */
internal data class SearchBarFocusStyle(
    val glowColor: Color,
    val glowElevation: Dp,
)
