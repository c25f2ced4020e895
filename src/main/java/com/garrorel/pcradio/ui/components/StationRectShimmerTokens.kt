/*
 * Shimmer bar sizes for a loading card title: 14dp lines with 2dp between them, so two lines take
 * 30dp.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

/** Placeholder sizes for a station title while it loads. All values are in dp. */
object StationRectShimmerTokens {
    val titleHeight = 14.dp
    val titleLineSpacing = 2.dp
    /** The 4dp corner radius is fixed here and does not follow the card radius tokens. */
    val titleShape = RoundedCornerShape(4.dp)
}
