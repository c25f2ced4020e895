/*
 * Sizes the review dialog illustration from the app's section spacing, at fourteen sections.
 */
package com.garrorel.pcradio.ui.components

import com.garrorel.pcradio.ui.theme.AppSpacingTokens

object ReviewDialogTokens {
    /** Twice the promo illustration width (14 sections against 7), so the two scale together. */
    val illustrationWidth = AppSpacingTokens.section * 14
}
