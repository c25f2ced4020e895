/*
 * Sizes for station reaction counter pills in two sets. Each minimum height sits above its icon
 * plus vertical padding, so a pill never shrinks to its content.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.unit.dp

/** Two size sets for station reaction counters, compact and comfortable. Every value is in dp. */
object StationReactionCountersTokens {
    /**
     * Compact and comfortable values must be changed together to keep the two sizes distinct: icon
     * 14 vs 18 dp.
     */
    val compactIconSize = 14.dp
    val comfortableIconSize = 18.dp
    /**
     * Compact pads 10dp across and 5dp up and down, against 14dp and 8dp for comfortable.
     */
    val compactHorizontalPadding = 10.dp
    val compactVerticalPadding = 5.dp
    val comfortableHorizontalPadding = 14.dp
    val comfortableVerticalPadding = 8.dp
    /**
     * With vertical padding on both sides, compact icon content is 14 + 2×5 = 24 dp, under the 32
     * dp minimum. Comfortable is 18 + 2×8 = 34 dp, under 44.
     */
    val compactMinHeight = 32.dp
    val comfortableMinHeight = 44.dp
}
