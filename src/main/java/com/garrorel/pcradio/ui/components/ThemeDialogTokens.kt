/*
 * Three dp values for the swatches. Four swatches in a row take 4 × 12 + 3 × 3 = 57dp.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.unit.dp

/**
 * Colour-swatch sizes for the theme dialog, in dp. The 1dp border sits on a 12dp swatch, with 3dp
 * between swatches.
 */
object ThemeDialogTokens {
    val swatchSize = 12.dp
    val swatchSpacing = 3.dp
    val swatchBorderWidth = 1.dp
}
