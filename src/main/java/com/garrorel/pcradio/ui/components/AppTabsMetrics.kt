/*
 * Groups the sizes, paddings, indicator bounds and edge hint dimensions a tab row layout reads; as
 * a data class it compares and hashes by value.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.unit.Dp

data class AppTabsMetrics(
    val rowMinHeight: Dp,
    val edgePadding: Dp,
    val tabHorizontalPadding: Dp,
    val tabVerticalPadding: Dp,
    val iconSize: Dp,
    val iconSpacing: Dp,
    val indicatorMinWidth: Dp,
    val indicatorMaxWidth: Dp,
    val indicatorWidthFraction: Float,
    val indicatorHeight: Dp,
    val indicatorTopSpacing: Dp,
    val edgeHintWidth: Dp,
    val edgeHintIconSize: Dp,
    val edgeHintClickTargetSize: Dp,
    val edgeHintIconVerticalOffset: Dp,
)
