/*
 * Padding, corner, border and equalizer size for the bitrate chip. The 18 dp equalizer width is
 * also used by the micro visualizer.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens

object BottomPlayerBitrateChipTokens {
    val horizontalPadding = 4.dp
    val verticalPadding = 1.dp
    /**
     * This shares the compact radius used by the bar's left corners, so both follow
     * AppCornerRadiusTokens.
     */
    val cornerRadius = AppCornerRadiusTokens.compact
    val borderWidth = 1.dp
    val equalizerHeight = 7.dp
    /** The equalizer area is 18 dp wide and 7 dp tall. */
    val equalizerWidth = 18.dp
}
