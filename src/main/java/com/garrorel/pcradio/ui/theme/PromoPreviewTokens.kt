/*
 * Fixed sizes for promo preview artwork, its placeholder and icons; only the overlap follows the
 * shared spacing scale.
 */
package com.garrorel.pcradio.ui.theme

import androidx.compose.ui.unit.dp

/** Shared sizing tokens for promo preview artwork. */
object PromoPreviewTokens {
    /** Preview artwork size. */
    val size = 32.dp
    /** Overlap between stacked preview artworks. */
    /** Reading AppSpacingTokens initializes it first, so Overlap equals Content, 8dp. */
    val overlap = AppSpacingTokens.content
    val cardIconSize = 56.dp
    /** Placeholders are 24dp, smaller than the 32dp preview artwork. */
    val placeholderSize = 24.dp
    /**
     * Action icons are 18 dp, smaller than the 24 dp placeholders.
     */
    val actionIconSize = 18.dp
    val attentionSize = 6.dp
    /**
     * Static initializers run in text order; AttentionSize must stay above this line or it would
     * still read zero. Gives 6 / 2 = 3dp.
     */
    val attentionOffset = attentionSize / 2
}
