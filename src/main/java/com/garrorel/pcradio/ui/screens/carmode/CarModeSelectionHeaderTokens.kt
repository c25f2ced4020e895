/*
 * Holds fixed sizes for the car mode selection header and its now-playing card. Every value is a
 * plain dp literal except the card shape. That shape is built from the shared card radius, 12 dp,
 * so it follows AppCornerRadiusTokens.
 */
package com.garrorel.pcradio.ui.screens.carmode

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens

object CarModeSelectionHeaderTokens {
    val artworkHeight = 44.dp
    /**
     * Zero means the artwork is shown without waiting. As a compile-time constant, this value is
     * inlined into callers, so they must be recompiled after it changes.
     */
    val artworkRevealDelayMs = 0L
    val nowPlayingCardBottomSpacing = 8.dp
    val nowPlayingCardHorizontalInset = 16.dp
    /**
     * The same 16 dp is both the card's inner horizontal padding and its horizontal inset, so
     * changing 16 changes both. Horizontal padding is 16 dp and vertical padding is 12 dp.
     */
    val nowPlayingCardPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp)
    /**
     * The card shape uses the shared card corner radius and is built once, when this class is
     * initialized.
     */
    val nowPlayingCardShape = RoundedCornerShape(AppCornerRadiusTokens.card)
    /**
     * Matches the card's 12 dp vertical inner padding, but it is a separate literal and changes on
     * its own.
     */
    val nowPlayingCardTopPadding = 12.dp
    val trackFadeEdgeWidth = 14.dp
}
