/*
 * Immutable set of width, padding and chip-width values plus a scroll flag for the streams dialog.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.unit.Dp

data class FullScreenPlayerStreamsDialogMetrics(
    val maxWidth: Dp,
    val horizontalPadding: Dp,
    val chipMinWidth: Dp,
    val scrollable: Boolean,
)
