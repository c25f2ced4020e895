/*
 * Holds the row height and the top and bottom padding of the tabs.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.unit.Dp

internal data class AllStationsTabsMetrics(
    val rowHeight: Dp,
    val topPadding: Dp,
    val bottomPadding: Dp
)
