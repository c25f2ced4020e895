/*
 * Groups three surface colors, named base, raised and highest, into one record that is compared by
 * value.
 */
package com.garrorel.pcradio.ui.theme

import androidx.compose.ui.graphics.Color

internal data class AppSurfaceTonalGroup(
    val base: Color,
    val raised: Color,
    val highest: Color
)
