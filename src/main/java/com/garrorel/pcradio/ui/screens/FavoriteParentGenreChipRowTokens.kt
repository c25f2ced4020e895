/*
 * Sizes a chip row whose start inset follows the favourites tab indicator, with fixed end padding,
 * gaps and loading-chip height, and six differing placeholder widths.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.unit.dp

/** Fixed Dp sizes for the favorite parent-genre chip row. */
object FavoriteParentGenreChipRowTokens {
    /** Taken from the tab indicator inset, so changing that token also shifts this row's start. */
    val startPadding = FavoritesTabsTokens.indicatorHorizontalInset
    val endPadding = 28.dp
    val spacing = 8.dp
    val verticalPadding = 8.dp
    val loadingChipHeight = 32.dp
    /** Widths of the six loading placeholder chips. */
    val loadingChipWidths = listOf(76.dp, 128.dp, 104.dp, 156.dp, 112.dp, 140.dp)
}
