/*
 * Sizes a favourites reorder handle: a small icon within a larger touch area.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.unit.dp

object FavoriteReorderTokens {
    /** A 16 dp icon centered in the 44 dp touch area leaves 14 dp on each side. */
    val handleIconSize = 16.dp
    val handleTouchSize = 44.dp
}
