/*
 * Literal dp sizes for the player station carousel cards, logo tiles and loading items; only the
 * corner radius comes from shared tokens.
 */
package com.garrorel.pcradio.ui.player

import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens

object PlayerStationCarouselTokens {
    val carouselMinHeight = 98.dp
    val cardWidth = 70.dp
    /** The 66dp logo tile leaves 4dp of the 70dp card width around it. */
    val logoTileSize = 66.dp
    /**
     * This is the same compact radius used by the sleep timer preset chips, so changing it in
     * AppCornerRadiusTokens alters both.
     */
    val cardCornerRadius = AppCornerRadiusTokens.compact
    /**
     * With 70 dp cards and 2 dp gaps, each card plus its gap takes 72 dp.
     */
    val cardSpacing = 2.dp
    val horizontalContentPadding = 10.dp
    val titleBottomSpacing = 12.dp
    val logoTextSpacing = 5.dp
    /** Kept 2dp under the 98dp carousel minimum height. */
    val loadingItemHeight = 96.dp
}
