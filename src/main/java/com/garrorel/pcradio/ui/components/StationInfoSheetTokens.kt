/*
 * Sizes for the station info sheet's header card, logo, field rows and loading state. Most are
 * aliases of shared sheet, spacing, corner and text tokens, so the sheet tracks them, while the
 * header and loading spacings are fixed here.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens
import com.garrorel.pcradio.ui.theme.AppSpacingTokens

/**
 * Sizes for the station info sheet, mostly borrowed from shared sheet, spacing and corner tokens.
 */
object StationInfoSheetTokens {
    /** Follows the outer vertical padding of bottom sheets, so this sheet matches the others. */
    val contentPaddingVertical = BottomSheetSpacingTokens.outerVerticalPadding
    val headerSpacing = 12.dp
    val headerCardCornerRadius = AppCornerRadiusTokens.compact
    val headerVerticalPadding = 12.dp
    val headerLogoSize = 60.dp
    /**
     * A fixed 12dp rather than a shared token, so the header logo keeps this rounding when
     * AppCornerRadiusTokens.compact changes.
     */
    val headerLogoCornerRadius = 12.dp
    val sectionSpacing = AppSpacingTokens.section
    /**
     * Uses the same section spacing as SectionSpacing, so changing that shared token moves both.
     */
    val fieldSpacing = AppSpacingTokens.section
    val labelSpacing = AppSpacingTokens.detail
    val loadingSpacing = 10.dp
    /**
     * Fields round like the header card, because both use the compact corner token.
     */
    val fieldCornerRadius = AppCornerRadiusTokens.compact
    /**
     * Labels and values both use the bottom-sheet menu text metrics. Changing those metrics resizes
     * both, and the two look identical unless one is pointed elsewhere.
     */
    val fieldLabelTextSize = BottomSheetMenuTextTokens.textSize
    val fieldLabelLineHeight = BottomSheetMenuTextTokens.lineHeight
    val fieldValueTextSize = BottomSheetMenuTextTokens.textSize
    val fieldValueLineHeight = BottomSheetMenuTextTokens.lineHeight
}
