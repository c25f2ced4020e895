package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.unit.dp

/** Fixed Dp sizes for the mode chip in the filtered stations top controls. */
object FilteredStationsTopControlsTokens {
    val modeChipCornerRadius = 12.dp
    val modeChipBorderWidth = 1.dp
    /** Minimum height 34 dp less 6 dp padding top and bottom leaves 22 dp for content. */
    val modeChipMinHeight = 34.dp
    val modeChipHorizontalPadding = 10.dp
    val modeChipVerticalPadding = 6.dp
    val modeChipContentSpacing = 2.dp
}
