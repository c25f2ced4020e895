/*
 * Fixed metrics for country flag images: the border width, the placeholder icon size, the corner
 * shape and the box size.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens

/** Size and shape shared by country flag images. The size is a 36 × 24 dp box, a 3:2 ratio. */
object CountryFlagTokens {
    val borderWidth = 1.dp
    /**
     * The 22 dp placeholder icon fits inside the 24 dp box height.
     */
    val placeholderIconSize = 22.dp
    /** The corner radius comes from the theme flag token, so theme changes reshape flags too. */
    val shape = RoundedCornerShape(AppCornerRadiusTokens.flag)
    /** Read it with DpSize accessors, never as a plain number. */
    val size = DpSize(36.dp, 24.dp)
}
