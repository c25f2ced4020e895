/*
 * Groups three Dp sizes for spacing and minimum filter row height in a header layout.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.unit.Dp

data class FilteredStationsHeaderMetrics(
    val searchTopSpacing: Dp,
    val filterSectionSpacing: Dp,
    val filterRowMinHeight: Dp
)
