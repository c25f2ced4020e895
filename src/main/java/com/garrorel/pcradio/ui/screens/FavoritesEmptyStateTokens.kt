/*
 * Sizes the empty favourites illustration and the gap that separates it from what follows.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.unit.dp

object FavoritesEmptyStateTokens {
    /** The illustration and the gap below it take 154 dp of height together (140 + 14). */
    val illustrationSize = 140.dp
    val illustrationBottomSpacing = 14.dp
}
