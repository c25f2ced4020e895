/*
 * Groups the fixed dp measures for bottom player reaction chips, namely row gap, chip padding,
 * icon size and icon-to-text gap, so every chip layout reads one shared set.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens

/** Fixed sizes for bottom player reaction chips. */
object BottomPlayerReactionChipTokens {
    val rowSpacing = 10.dp
    val chipHorizontalPadding = 14.dp
    val chipVerticalPadding = 10.dp
    val iconSize = 18.dp
    val iconTextSpacing = 8.dp
    /**
     * Borrowed from the shared card radius, so changing AppCornerRadiusTokens also changes these
     * chips.
     */
    val cornerRadius = AppCornerRadiusTokens.card
}
