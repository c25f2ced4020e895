/*
 * Collects the dp values for home section headers. It mixes literals with shared spacing and
 * corner tokens, so some values move with the theme while the rest stay fixed.
 */
package com.garrorel.pcradio.ui.home

import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens
import com.garrorel.pcradio.ui.theme.AppSpacingTokens

/** Spacing and sizes for home section headers with their icon, country flag and chevron. */
object HomeSectionTitleTokens {
    val horizontalPadding = 20.dp
    /** Copied from HorizontalPadding, so changing that value moves both sides together. */
    val endPadding = horizontalPadding
    /** A separate, tighter end inset: 8 dp against EndPadding's 20 dp. */
    val trailingActionEndPadding = 8.dp
    /**
     * Uses the same content spacing token as the browse directory title padding, so both change
     * together.
     */
    val titleToContentSpacing = AppSpacingTokens.content
    val iconSize = 18.dp
    /**
     * The 10 dp gap between title and icon is wider than the 6 dp gap after the icon, so the icon
     * sits nearer the country than the title.
     */
    val titleToIconSpacing = 10.dp
    val iconToCountrySpacing = 6.dp
    val titleToChevronSpacing = 4.dp
    /**
     * At 20 dp the chevron is 2 dp larger than the section icon.
     */
    val chevronSize = 20.dp
    /** The flag is 18 by 12 dp, a 3:2 ratio, and as wide as the 18 dp icon. */
    val flagWidth = 18.dp
    val flagHeight = 12.dp
    /** The radius comes from the shared corner tokens, not from this class. */
    val flagCornerRadius = AppCornerRadiusTokens.smallFlag
}
