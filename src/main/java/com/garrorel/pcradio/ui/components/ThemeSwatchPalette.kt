/*
 * Groups the three colors of a theme swatch into one comparable value.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.graphics.Color

data class ThemeSwatchPalette(
    val background: Color,
    val surface: Color,
    val accent: Color,
)
