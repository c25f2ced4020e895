/*
 * Holds the sleep timer screen's dp sizes for its primary action, dial strokes, handle shadow,
 * preset chips and vertical gaps; only the chip corner radius comes from a theme token.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens

object SleepTimerScreenTokens {
    val primaryActionMinHeight = 52.dp
    val primaryActionMaxWidth = 320.dp
    /**
     * The set progress stroke (14) and running progress stroke (12) are both wider than the 10dp
     * track. The track is in turn wider than the 7dp inactive track.
     */
    val dialTrackWidth = 10.dp
    val dialTrackInactiveWidth = 7.dp
    val dialProgressSetWidth = 14.dp
    val dialProgressRunningWidth = 12.dp
    val handleShadowOffset = 1.dp
    /**
     * This matches the home loading chip height of 32dp, but the two are defined separately and do
     * not follow each other.
     */
    val presetChipHeight = 32.dp
    val presetChipHorizontalPadding = 12.dp
    /**
     * This is the same compact radius as the carousel cards. It is read from AppCornerRadiusTokens
     * when this class initialises.
     */
    val presetChipCornerRadius = AppCornerRadiusTokens.compact
    /**
     * A local 8 dp, unlike the bottom sheet's sectionSpacing, which copies
     * AppSpacingTokens.section.
     */
    val sectionSpacing = 8.dp
    val presetChipsBottomSpacing = 22.dp
    val dialHintTopSpacing = 8.dp
    val dialHintBottomSpacing = 4.dp
    val bottomActionSafeSpacing = 24.dp
}
