/*
 * Holds the fixed dp spacing and icon size that lay out the network error screen, from the outer
 * screen padding down to the gap between actions.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.unit.dp

/** Fixed sizes for the network error screen. */
object NetworkErrorTokens {
    /** Convert through the current Density before using any of these as pixels. */
    val screenHorizontalPadding = 24.dp
    val screenTopPadding = 36.dp
    val iconSize = 64.dp
    val titleTopPadding = 16.dp
    val messageTopPadding = 12.dp
    val actionsTopPadding = 20.dp
    val actionSpacing = 12.dp
}
