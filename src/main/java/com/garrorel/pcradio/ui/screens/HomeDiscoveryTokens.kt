package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.ui.home.HomeLayoutTokens
import com.garrorel.pcradio.ui.theme.AppSpacingTokens

/** Spacing and sizing for the home discovery screen. */
object HomeDiscoveryTokens {
    val screenHorizontalPadding = 20.dp
    val headerActionEdgePadding = 18.dp
    val headerBottomPadding = 12.dp
    /**
     * SectionSpacing and FeedSectionSpacing both copy the same HomeLayoutTokens value. Editing only
     * one makes them differ.
     */
    val sectionSpacing = HomeLayoutTokens.sectionSpacing
    val feedSectionSpacing = HomeLayoutTokens.sectionSpacing
    val ctaCardTopPadding = 14.dp
    val ctaCardPadding = 18.dp
    val headerActionStartPadding = 12.dp
    val countryChipMaxWidth = 112.dp
    val countryActionFlagSize = DpSize(28.dp, 20.dp)
    val countryActionSpacing = 4.dp
    val genreArtworkSize = 28.dp
    val genreShimmerWidth = 144.dp
    /** Copied from the shared content spacing when this class initialises. */
    val frequentGenreItemSpacing = AppSpacingTokens.content
}
