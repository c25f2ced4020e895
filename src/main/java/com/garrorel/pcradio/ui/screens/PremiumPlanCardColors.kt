/*
 * Groups the brushes and colors for one plan card and its discount badge; the border brush may be
 * null.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

data class PremiumPlanCardColors(
    val backgroundBrush: Brush,
    val borderBrush: Brush?,
    val contentColor: Color,
    val discountBadgeColor: Color,
    val discountBadgeHighlightColor: Color,
    val discountBadgeContentColor: Color
)
