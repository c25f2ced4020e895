/*
 * Bundles the colors and border width for drawing one repeat-day chip.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

internal data class AlarmRepeatDayChipStyle(
    val containerColor: Color,
    val labelColor: Color,
    val borderColor: Color,
    val borderWidth: Dp
)
