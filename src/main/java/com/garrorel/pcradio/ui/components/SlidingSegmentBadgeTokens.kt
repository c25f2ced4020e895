/*
 * Fixed dp insets and sp text metrics for the sliding-segment badge, read as plain constants.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Insets and text metrics for the small badge on a sliding segment. */
object SlidingSegmentBadgeTokens {
    val topInset = 3.dp
    val endInset = 8.dp
    /**
     * The 10sp line height leaves only 1sp beyond the 9sp text, which keeps the badge short.
     */
    val textSize = 9.sp
    val lineHeight = 10.sp
}
