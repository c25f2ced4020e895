/*
 * Sets the spacing, height and corner shape of the shimmer placeholder title lines drawn below a
 * round card's artwork. All values are fixed dp.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

/** Fixed dp sizes for the title placeholder lines under the card artwork. */
object RoundCardShimmerTokens {
    val artworkToTitleSpacing = 5.dp
    /**
     * The 4dp gap separates consecutive 12dp placeholder lines, so two lines span 28dp.
     */
    val titleLineSpacing = 4.dp
    val titleHeight = 12.dp
    /** A 4dp corner on a 12dp-tall line rounds each end by a third of its height. */
    val titleShape = RoundedCornerShape(4.dp)
}
