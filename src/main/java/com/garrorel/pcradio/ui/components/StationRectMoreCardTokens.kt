/*
 * Both shapes are built from StationRectCardTokens.cardCornerRadius, so a change there moves the
 * outline and the clip together and keeps them matched.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.shape.RoundedCornerShape

/**
 * Outline and clip shapes for the "more" card. Both use the card corner radius, so clipping follows
 * the drawn outline.
 */
object StationRectMoreCardTokens {
    val shape = RoundedCornerShape(StationRectCardTokens.cardCornerRadius)
    /** Keep this radius equal to Shape, or content will be clipped off the visible border. */
    val clipShape = RoundedCornerShape(StationRectCardTokens.cardCornerRadius)
}
