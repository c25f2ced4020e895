/*
 * Sets sizes and shapes for the home card shimmer skeleton: the outer card shape, the title bar
 * shape, and the gaps and heights of the text bars.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

/** Sizes and shapes for the home card shimmer placeholder, in dp. */
object HomeCardShimmerTokens {
    /** The outer shape uses 12 dp corners, while the title bar uses a tighter 4 dp. */
    val shape = RoundedCornerShape(12.dp)
    val titleShape = RoundedCornerShape(4.dp)
    /**
     * With the 6 dp gap, the text area below the media takes 6 + 28 = 34 dp.
     */
    val mediaToTextSpacing = 6.dp
    /** Title, subtitle gap and subtitle heights add to 13 + 5 + 10 = 28 dp. */
    val titleHeight = 13.dp
    val subtitleHeight = 10.dp
    val subtitleTopSpacing = 5.dp
}
