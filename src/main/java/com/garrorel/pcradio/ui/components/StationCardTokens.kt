/*
 * Sizes and shapes for a station card. The logo height is derived from the card's minimum height
 * and padding, and the card and logo share one compact corner radius.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens

object StationCardTokens {
    val horizontalPadding = 16.dp
    /**
     * Taken from ListEntryCardTokens, so station cards keep the same vertical padding as list-entry
     * cards.
     */
    val verticalPadding = ListEntryCardTokens.itemVerticalPadding
    val minHeight = 60.dp
    /**
     * Both shapes below read this value, so changing it rounds the card and the logo together.
     */
    val cornerRadius = AppCornerRadiusTokens.compact
    /** Shares CornerRadius with LogoShape, so the card and its logo round alike. */
    val shape = RoundedCornerShape(cornerRadius)
    val logoPadding = 6.dp
    /** The logo fills the minimum card height less padding on both sides: 60 - 6 - 6 = 48dp. */
    val logoHeight = (minHeight - logoPadding) - logoPadding
    val logoShape = RoundedCornerShape(cornerRadius)
    /** Reuses the same 6dp as LogoPadding. */
    val favoriteIconHorizontalOffset = 6.dp
}
