/*
 * Bundles a layout mode with eight Dp measurements, each named as a landscape value.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.unit.Dp

/**
 * Equality and copy cover all nine fields, so instances compare by value.
 */
internal data class FullScreenPlayerAdaptiveMetrics(
    val layoutMode: FullScreenPlayerLayoutMode,
    val landscapeMediaPaneWidth: Dp,
    val landscapeArtworkSize: Dp,
    val landscapeHorizontalPadding: Dp,
    val landscapePaneSpacing: Dp,
    val landscapeRelatedTopSpacing: Dp,
    val landscapeRelatedBetweenSpacing: Dp,
    val landscapeRelatedTitleBottomSpacing: Dp,
    val landscapeMinViewportHeight: Dp
)
