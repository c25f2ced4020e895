/*
 * Groups the background, text and border colors of a genre chip.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.graphics.Color

internal data class GenreChipColors(
    val background: Color,
    val text: Color,
    val border: Color
)
