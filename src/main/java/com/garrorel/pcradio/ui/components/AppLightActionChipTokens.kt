/*
 * Fixed dimensions for a light action chip: a pill-shaped container at least 36 dp tall, its
 * content padding, standard and compact icon sizes, a small rounded flag, and leading and trailing
 * spacings.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens

/** Light action chip sizes in dp. The corner radii come from AppCornerRadiusTokens. */
object AppLightActionChipTokens {
    val cornerRadius = AppCornerRadiusTokens.pill
    val minHeight = 36.dp
    /**
     * Padding is 12 dp horizontal and 4 dp vertical. An 18 dp icon plus 8 dp of vertical padding is
     * 26 dp, so the 36 dp MinHeight sets the chip height.
     */
    val contentPadding = PaddingValues(horizontal = 12.dp, vertical = 4.dp)
    val iconSize = 18.dp
    /**
     * The compact icon is 4 dp smaller than the 18 dp standard icon.
     */
    val compactIconSize = 14.dp
    /** The flag is 16 by 11 dp, with corners from AppCornerRadiusTokens.SmallFlag. */
    val flagWidth = 16.dp
    val flagHeight = 11.dp
    val flagCornerRadius = AppCornerRadiusTokens.smallFlag
    val leadingSpacing = 6.dp
    val trailingSpacing = 4.dp
}
