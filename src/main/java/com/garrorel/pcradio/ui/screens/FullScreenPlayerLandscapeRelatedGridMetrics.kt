/*
 * Groups a grid's column count with its card and logo tile sizes.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.unit.Dp

data class FullScreenPlayerLandscapeRelatedGridMetrics(
    val columnCount: Int,
    val cardWidth: Dp,
    val logoTileSize: Dp
)
