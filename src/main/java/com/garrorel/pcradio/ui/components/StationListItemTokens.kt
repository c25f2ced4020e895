/*
 * Default sizes for a station list row. The phone-portrait metrics use them as they are, and the
 * other layouts use some of them. Several values copy others here or shared corner, spacing and
 * focus tokens, so related parts move together.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens
import com.garrorel.pcradio.ui.theme.AppSpacingTokens

/** Sizes for a station list row, with its logo, title and trailing action buttons. */
object StationListItemTokens {
    val horizontalPadding = 12.dp
    val verticalPadding = 0.dp
    val contentEndPadding = 0.dp
    val contentVerticalPadding = 6.dp
    /** Copies ContentVerticalPadding (6dp), which must be declared above. */
    val contentStartPadding = contentVerticalPadding
    /**
     * This is the phone-portrait logo; the landscape phone uses 40dp and the tablet 53dp instead.
     */
    val squareLogoSize = 46.dp
    val rowShape = RoundedCornerShape(AppCornerRadiusTokens.compact)
    /** Matches the corner radius of RowShape, so the logo rounds like the row. */
    val logoCornerRadius = AppCornerRadiusTokens.compact
    val logoShape = RoundedCornerShape(logoCornerRadius)
    val logoInnerPadding = 0.dp
    val logoToTextSpacing = 12.dp
    /**
     * The gap between trailing action boxes. The tablet metrics reuse it, while the landscape
     * phone sets 0dp.
     */
    val actionSpacing = 2.dp
    val favoriteActionIconSize = 19.dp
    val moreActionIconSize = 21.dp
    /** Two thirds of MoreActionIconSize: 21 x 0.6666667 ≈ 14dp. */
    val compactMenuActionIconSize = moreActionIconSize * 0.6666667f
    val actionIconVisualEndOffset = 0.dp
    /** Negative, so the menu shifts back by the same 12dp as HorizontalPadding. */
    val contextMenuHorizontalOffset = (-12).dp
    val textToActionsSpacing = 6.dp
    val titleSubtitleSpacing = AppSpacingTokens.detail
    /** Each action is a 36dp box, larger than the 19dp and 21dp icons drawn inside it. */
    val actionSize = 36.dp
    /**
     * The title is 15sp on a 20sp line. The resolver scales both by the same factor, so their
     * ratio stays 3 to 4.
     */
    val titleFontSize = 15.sp
    val titleLineHeight = 20.sp
    val activeBorderWidth = 1.dp
    /** Taken from the shared TV focus border width, so focus outlines match across components. */
    val focusBorderWidth = AppInteractionTokens.tvFocusBorderWidth
    val dividerStartPadding = 0.dp
}
