/*
 * Holds the fixed dimensions of the More sheet's quick-action tiles and the spacing around them.
 * All values are constant dp except the tile icon size, which is taken from AppIconVisualTokens.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.ui.components.AppIconVisualTokens

object RootMoreSheetTokens {
    /** Follows the shared row icon size, while PremiumListActionIconSize stays fixed at 20 dp. */
    val quickActionIconSize = AppIconVisualTokens.row
    val premiumListActionIconSize = 20.dp
    /**
     * The padding comment below works its vertical budget out from this 80 dp height.
     */
    val quickActionHeight = 80.dp
    /** One 18 dp radius applied to all four corners. */
    val quickActionShape = RoundedCornerShape(18.dp)
    val quickActionGridSpacing = 8.dp
    /**
     * Padding is 6 dp horizontal and 7 dp vertical. Within the 80 dp QuickActionHeight this leaves
     * 80 − 2×7 = 66 dp for the icon, the 5 dp gap and the label.
     */
    val quickActionContentPadding = PaddingValues(horizontal = 6.dp, vertical = 7.dp)
    val quickActionIconLabelSpacing = 5.dp
    val indicatorPadding = 10.dp
    val secondaryActionsTopSpacing = 12.dp
}
