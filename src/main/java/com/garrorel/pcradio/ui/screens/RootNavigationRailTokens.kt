/*
 * Fixed sizes for the side rail: its 88 dp width, item heights, side paddings and label type. The
 * gap between icon and label comes from the shared spacing tokens.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garrorel.pcradio.ui.theme.AppSpacingTokens

/** Navigation rail sizes. */
object RootNavigationRailTokens {
    /** If both paddings apply on each side, label text gets 88 − 2×4 − 2×3 = 74 dp of width. */
    val width = 88.dp
    val itemHeight = 60.dp
    /**
     * RootNavigationRail sizes each of its items to this height.
     */
    val expandedItemHeight = 68.dp
    val expandedIconLabelSpacing = AppSpacingTokens.element
    val itemHorizontalPadding = 4.dp
    val labelHorizontalPadding = 3.dp
    val labelFontSize = 12.sp
    /** A 14 sp line height against 12 sp text leaves 2 sp of leading per line. */
    val labelLineHeight = 14.sp
}
