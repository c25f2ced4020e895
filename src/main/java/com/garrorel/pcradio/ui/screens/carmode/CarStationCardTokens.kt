/*
 * Sizes for car mode station cards. They are mostly aliases of the shared spacing and corner
 * radius tokens, and the card height is computed from them.
 */
package com.garrorel.pcradio.ui.screens.carmode

import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens
import com.garrorel.pcradio.ui.theme.AppSpacingTokens

/** Card sizes for car mode station lists. */
object CarStationCardTokens {
    val verticalSpacing = AppSpacingTokens.content
    val horizontalInset = AppSpacingTokens.screenHorizontalPadding
    /**
     * Cards use 12 dp corners and logos 8 dp.
     */
    val cornerRadius = AppCornerRadiusTokens.card
    val logoCornerRadius = AppCornerRadiusTokens.compact
    /**
     * Section is 16 dp, so cardHeight comes to 68 + 32 = 100 dp.
     */
    val contentInset = AppSpacingTokens.section
    /**
     * Same 68 dp as CarouselLogoSize in CarModeTokens, but a separate constant; changing one does
     * not change the other.
     */
    val logoSize = 68.dp
    /**
     * Logo plus the content inset on both sides; with a 12 dp inset this would be 68 + 24 = 92 dp.
     * ContentInset and LogoSize must stay declared above this line.
     */
    val cardHeight = logoSize + (contentInset * 2)
    val favoriteIconSize = 32.dp
}
