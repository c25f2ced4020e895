/*
 * Fixed dp sizes for the car mode volume scrubber row; a 12 dp gap separates its icon from the
 * track, and the percent text gets a fixed 48 dp width.
 */
package com.garrorel.pcradio.ui.screens.carmode

import androidx.compose.ui.unit.dp

/**
 * The 52 dp icon button fits the 56 dp container height with 4 dp to spare, and the 30 dp thumb is
 * 20 dp taller than the 10 dp track.
 */
object CarModeVolumeScrubberTokens {
    val containerHorizontalPadding = 24.dp
    val containerHeight = 56.dp
    val iconButtonSize = 52.dp
    val iconSize = 28.dp
    val iconTrackSpacing = 12.dp
    val trackHeight = 10.dp
    val thumbSize = 30.dp
    val percentWidth = 48.dp
}
