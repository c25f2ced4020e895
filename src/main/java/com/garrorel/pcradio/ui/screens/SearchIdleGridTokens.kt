/*
 * Sizes and spacing for the idle search grid, split into a station card group and a genre card
 * group, each with a card height chosen to hold its artwork plus padding.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.ui.theme.AppSpacingTokens

/** Only SectionSpacing follows the shared spacing tokens; every other value is fixed here. */
object SearchIdleGridTokens {
    val sectionSpacing = AppSpacingTokens.section
    /**
     * The grid gap and both text spacings are separate 8 dp constants, so changing one leaves the
     * others as they are.
     */
    val gridSpacing = 8.dp
    /**
     * The card must hold the logo plus padding above and below: 52 + 2×10 = 72 dp, which is 4 dp
     * under 76.
     */
    val stationCardHeight = 76.dp
    /**
     * Changing the logo size or stationContentPadding means redoing the height check above, or the
     * logo no longer fits the card.
     */
    val stationLogoSize = 52.dp
    val stationContentPadding = 10.dp
    val stationTextSpacing = 8.dp
    val stationTitleToGenreSpacing = 2.dp
    /** Same check for genre cards: 40 + 2×10 = 60 dp fits within 64. */
    val genreCardHeight = 64.dp
    val genreArtworkSize = 40.dp
    val genreContentPadding = 10.dp
    val genreTextSpacing = 8.dp
}
