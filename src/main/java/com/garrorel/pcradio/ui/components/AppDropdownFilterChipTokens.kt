/*
 * Dimensions for dropdown filter chips: a bounded width range, padding, icon size, badge headroom
 * and text fade width.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.unit.dp

object AppDropdownFilterChipTokens {
    /** RowHeight equals AppInteractionTokens.MinTouchTargetSize; both are 48 dp. */
    val rowHeight = 48.dp
    /** Chip width ranges from 112 to 164 dp, and MinWidth must stay at or below MaxWidth. */
    val minWidth = 112.dp
    val maxWidth = 164.dp
    val spacing = 6.dp
    val horizontalPadding = 12.dp
    /**
     * A 16 dp icon with 7 dp of padding above and below needs 30 dp, which fits inside the 48 dp
     * RowHeight.
     */
    val verticalPadding = 7.dp
    val iconSpacing = 4.dp
    val iconSize = 16.dp
    val badgeHeadroom = 8.dp
    /**
     * The same 12 dp as horizontalPadding.
     */
    val textFadeWidth = 12.dp
}
