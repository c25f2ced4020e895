/*
 * Pairs an artwork size with its corner radius, both given in Dp.
 */
package com.garrorel.pcradio.ui.screens.carmode

import androidx.compose.ui.unit.Dp

data class CarModeArtworkMetrics(
    val artworkSize: Dp,
    val cornerRadius: Dp
)
