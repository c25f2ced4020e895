/*
 * Plain constants for the grid tile, its border and its menu button, with the tile shape tied to
 * the card radius.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

/**
 * Constants for the station grid tile. The shape shares the card corner radius, so grid tiles and
 * cards round alike.
 */
object StationRectGridTokens {
    /**
     * Reading the card radius here loads StationRectCardTokens first. Changing CardCornerRadius
     * therefore reshapes the grid tile too.
     */
    val shape = RoundedCornerShape(StationRectCardTokens.cardCornerRadius)
    /** Zero padding and a zero top inset are deliberate values, not missing ones. */
    val logoTilePadding = 0.dp
    /**
     * A 0.94 factor, so a 100dp logo would come out at 94dp.
     */
    val logoScale = 0.94f
    val borderWidth = 1.dp
    val menuButtonEndInset = 4.dp
    val menuButtonTopInset = 0.dp
}
