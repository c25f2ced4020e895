/*
 * Groups the primary text color and two achievement accent colors.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.graphics.Color

data class DefaultLightSplashBrandColors(
    val primaryText: Color,
    val achievementBlue: Color,
    val achievementOrange: Color,
)
