/*
 * Groups the background brush and the colors for a card, its border, and its button with an icon
 * container.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

data class RewardedAccessCardVisuals(
    val backgroundBrush: Brush,
    val contentColor: Color,
    val borderColor: Color,
    val buttonContainerColor: Color,
    val buttonBorderColor: Color,
    val buttonContentColor: Color,
    val buttonIconContainerColor: Color
)
