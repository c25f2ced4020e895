/*
 * Groups seven Compose colors for a theme preview into one value, with data-class equality and
 * copy.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.graphics.Color

data class ThemePreviewPalette(
    val background: Color,
    val surface: Color,
    val surfaceVariant: Color,
    val topBarStart: Color,
    val topBarEnd: Color,
    val accent: Color,
    val accentMuted: Color
)
