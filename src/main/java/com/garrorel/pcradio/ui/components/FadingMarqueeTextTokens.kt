/*
 * Default fade edge width and spacing for the fading marquee text. MarqueeAwarePlayerText passes
 * its own 12 dp edge.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.unit.dp

/** Default edge width (16 dp) and spacing (24 dp) for the fading marquee text. */
object FadingMarqueeTextTokens {
    val defaultEdgeWidth = 16.dp
    val defaultSpacing = 24.dp
}
