/*
 * Sizes for the floating bottom player bar in its full and micro forms: heights, gaps above the
 * bottom bar, margins, corner radii, logo and button sizes, icon sizes, and the spectrum and
 * bitrate text. Several values are read from other tokens in this object or from
 * AppCornerRadiusTokens, so changing one moves the others with it.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens

object BottomPlayerBarTokens {
    val height = 50.dp
    /**
     * This equals Height (50 dp). Both exist so the two cases can diverge without touching callers.
     */
    val heightWithoutBottomBar = 50.dp
    /**
     * The micro bar is 42 dp, 8 dp shorter than the full 50 dp bar.
     */
    val microHeight = 42.dp
    val floatingGapAboveBottomBar = 4.dp
    /**
     * The micro bar floats 18 dp above the bottom bar, against 4 dp for the full bar.
     */
    val floatingGapAboveBottomBarMicro = 18.dp
    val horizontalMargin = 6.dp
    val microHorizontalMargin = 8.dp
    /**
     * The left and right radii differ on purpose. The main bar uses compact on the left and pill on
     * the right; micro and wide-landscape use card on the right.
     */
    val containerLeftCornerRadius = AppCornerRadiusTokens.compact
    val containerRightCornerRadius = AppCornerRadiusTokens.pill
    val wideLandscapeRightCornerRadius = AppCornerRadiusTokens.card
    val microLeftCornerRadius = AppCornerRadiusTokens.compact
    val microRightCornerRadius = AppCornerRadiusTokens.card
    val containerInnerStartPadding = 6.dp
    val containerInnerEndPadding = 8.dp
    val containerInnerVerticalPadding = 4.dp
    /** A 36 dp logo plus 4 dp vertical padding above and below takes 44 of the 50 dp height. */
    val stationLogoSize = 36.dp
    val stationLogoCornerRadius = 7.dp
    val microLogoSize = 30.dp
    val textStartPaddingWithoutLogo = 14.dp
    /**
     * The 19 dp favourite icon leaves 6.5 dp on each side of the 32 dp button.
     */
    val favoriteButtonSize = 32.dp
    val favoriteIconSize = 19.dp
    /** The 34 dp visual button sits inside a larger 40 dp hit area. */
    val playButtonTouchTargetSize = 40.dp
    val playButtonSize = 34.dp
    /**
     * At 36 dp the micro play button is larger than the 34 dp one on the full bar, even though the
     * micro bar is shorter.
     */
    val microPlayButtonSize = 36.dp
    val playPauseIconSize = 21.dp
    val microPlayPauseIconSize = 18.dp
    /**
     * This reuses the value of FloatingGapAboveBottomBar (4 dp), so changing that gap also resizes
     * the loading ring.
     */
    val playPauseLoadingGap = floatingGapAboveBottomBar
    /** Icon plus a gap on each side: 21 + 4 + 4 = 29 dp. */
    val playPauseLoadingSize = (playPauseIconSize + playPauseLoadingGap) + playPauseLoadingGap
    val motionIndicatorWidth = 28.dp
    val motionIndicatorHeight = 3.dp
    /** This borrows TextStartPaddingWithoutLogo (14 dp) by value; the two change together. */
    val spectrumHeight = textStartPaddingWithoutLogo
    val trackSpacing = 1.dp
    /** This borrows MicroHorizontalMargin (8 dp) by value. */
    val contentGap = microHorizontalMargin
    /**
     * BottomPlayerMicroVisualizer pairs this 12 dp height with the chip's 18 dp equalizer width.
     */
    val microVisualizerHeight = 12.dp
    /** Both title spacings borrow FloatingGapAboveBottomBar (4 dp) by value. */
    val titleBitrateSpacing = floatingGapAboveBottomBar
    val titleBitrateDividerSpacing = floatingGapAboveBottomBar
    /**
     * Unlike the dp values, this size is in sp, so it follows the user's font scale.
     */
    val titleBitrateTextSize = 10.5.sp
}
