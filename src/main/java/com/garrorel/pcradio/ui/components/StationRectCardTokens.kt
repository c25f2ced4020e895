/*
 * Sizes for the rectangular station card: minimum grid cell width, corner radii from shared
 * tokens, content and image padding, and title text metrics. The grid and more-card shapes also
 * read this card corner radius.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens
import com.garrorel.pcradio.ui.theme.AppSpacingTokens

/** Size and shape constants for the rectangular station card. */
object StationRectCardTokens {
    val minGridCellWidth = 80.dp
    val cardCornerRadius = AppCornerRadiusTokens.card
    val logoCornerRadius = AppCornerRadiusTokens.compact
    /** Zero elevation means the logo is drawn with no shadow. */
    val logoShadowElevation = 0.dp
    val contentPaddingHorizontal = 4.dp
    val contentPaddingTop = 10.dp
    val contentPaddingBottom = 6.dp
    /**
     * imageInnerPadding and logoPadding are both 10dp but are separate values, so they can change
     * independently.
     */
    val imageInnerPadding = 10.dp
    val textTopSpacing = AppSpacingTokens.element
    /**
     * The text inset is tied to the horizontal content padding, so changing that padding also moves
     * the text.
     */
    val textHorizontalInset = contentPaddingHorizontal
    /**
     * A fractional sp value is allowed. The line height of 16sp leaves room above the 12.5sp
     * glyphs.
     */
    val titleFontSize = 12.5.sp
    val titleLineHeight = 16.sp
    val logoPadding = 10.dp
}
