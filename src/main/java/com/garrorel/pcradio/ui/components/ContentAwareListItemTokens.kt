/*
 * Sets the sizes, spacing and divider alpha for list rows that have round artwork and trailing
 * action buttons.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.unit.dp

object ContentAwareListItemTokens {
    val verticalPadding = 11.dp
    /**
     * This is an alpha multiplier from 0 to 1, not a dp value. At 0.05 dividers are barely visible.
     */
    val dividerAlpha = 0.05f
    val roundArtworkSize = 40.dp
    val actionTouchSize = 40.dp
    /**
     * A 22 dp icon in a 40 dp touch area leaves (40 − 22) / 2 = 9 dp on each side.
     */
    val actionIconSize = 22.dp
    /**
     * The favorite action is larger than other actions: a 44 dp touch area with a 27 dp icon,
     * against 40 dp with a 22 dp icon.
     */
    val favoriteActionTouchSize = 44.dp
    val favoriteIconSize = 27.dp
    val actionSpacing = 4.dp
}
