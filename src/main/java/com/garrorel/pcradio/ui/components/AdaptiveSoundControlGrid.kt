package com.garrorel.pcradio.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.unit.dp

/** Minimum available width from which the grid lays out two columns instead of one. */
val TwoColumnMinWidth = 840.dp

/**
 * Arranges children in one column, or in two once the available max width reaches
 * TwoColumnMinWidth.
 */
@Composable
fun AdaptiveSoundControlGrid(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    Layout(
        modifier = modifier,
        content = content,
        measurePolicy = AdaptiveSoundControlGridMeasurePolicy
    )
}
