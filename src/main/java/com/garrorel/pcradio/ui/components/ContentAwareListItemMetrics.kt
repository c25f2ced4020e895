/*
 * Bundles the Dp sizes and spacings that lay out a list item.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.unit.Dp

data class ContentAwareListItemMetrics(
    val verticalPadding: Dp,
    val roundArtworkSize: Dp,
    val textRowHeight: Dp,
    val flagToTextSpacing: Dp
)
