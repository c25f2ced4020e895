/*
 * Pairs two Dp values, a portrait media slot height and an artwork size.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.unit.Dp

internal data class FullScreenPlayerPortraitMediaMetrics(
    val slotHeight: Dp,
    val artworkSize: Dp
)
