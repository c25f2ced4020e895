/*
 * Holds the five Compose colors the splash screen uses for its background and text.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.graphics.Color

data class SplashThemeColors(
    val background: Color,
    val primaryText: Color,
    val achievementBlue: Color,
    val supportingText: Color,
    val accentText: Color,
)
