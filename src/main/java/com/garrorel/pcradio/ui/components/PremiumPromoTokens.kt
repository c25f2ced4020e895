/*
 * Derives the premium promo's illustration size, content gap, wide-layout breakpoint, actions
 * width and check size from multiples of the app section spacing.
 */
package com.garrorel.pcradio.ui.components

import com.garrorel.pcradio.ui.theme.AppSpacingTokens

object PremiumPromoTokens {
    /**
     * These sizes scale from the section spacing. With a 16dp section, the width is 7 * 16 = 112dp.
     */
    val illustrationWidth = AppSpacingTokens.section * 7
    /** Height is five sixths of the width, a 6:5 ratio. A 112dp width gives about 93.3dp. */
    val illustrationHeight = (illustrationWidth * 5) / 6
    val contentGap = AppSpacingTokens.section
    /** Width threshold for the wide layout, at 40 sections. With a 16dp section, that is 640dp. */
    val wideLayoutMinWidth = AppSpacingTokens.section * 40
    /**
     * Fourteen sections give 224dp with a 16dp section.
     */
    val wideActionsWidth = AppSpacingTokens.section * 14
    val checkSize = AppSpacingTokens.section
}
