/*
 * Dp sizes for alarm list cards, mixing literals with the shared section spacing and the compact
 * slider height.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.ui.components.CompactSoundSliderTokens
import com.garrorel.pcradio.ui.theme.AppSpacingTokens

/** Tokens for alarm cards. */
object AlarmCardTokens {
    /** Content width is capped at 680 dp. */
    val contentMaxWidth = 680.dp
    val cardHorizontalPadding = 16.dp
    val cardVerticalPadding = 12.dp
    /** An 18 dp icon centered in this 36 dp container leaves 9 dp on each side. */
    val iconContainerSize = 36.dp
    val iconSize = 18.dp
    /**
     * The 12 dp content spacing is three times the 4 dp vertical spacing.
     */
    val contentSpacing = 12.dp
    val contentVerticalSpacing = 4.dp
    /**
     * SectionSpacing and SliderHeight come from shared tokens, so alarm cards follow the app
     * section spacing and the compact slider control height.
     */
    val sectionSpacing = AppSpacingTokens.section
    val sliderHeight = CompactSoundSliderTokens.controlHeight
    /**
     * A literal 64 dp logo height, not tied to the icon container.
     */
    val stationLogoHeight = 64.dp
}
