/*
 * Fixed dp sizes for a station topic row: the image, an estimated row height and the shimmer
 * placeholder bars, none of them tied to theme tokens.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.unit.dp

/** Sizes for a station topic list row and for its shimmer placeholder shapes. */
object StationTopicListItemTokens {
    val actionShimmerSize = 44.dp
    val countShimmerHeight = 13.dp
    val countShimmerWidth = 48.dp
    val descriptionShimmerHeight = 14.dp
    /**
     * The estimate is the 60 dp image plus 11 dp above and below it: 60 + 2 * 11 = 82 dp. It does
     * not follow ImageSize automatically, so update both together.
     */
    val estimatedHeight = (60 + 2 * 11).dp
    val imageSize = 60.dp
    val titleShimmerHeight = 18.dp
}
