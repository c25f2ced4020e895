/*
 * Bundles the five colors for a volume scrubber's container, action button, inactive track and
 * content.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.graphics.Color

internal data class FullScreenVolumeScrubberColors(
    val containerColor: Color,
    val actionContainerColor: Color,
    val actionBorderColor: Color,
    val inactiveTrackColor: Color,
    val contentColor: Color,
)
