/*
 * Fixed dp sizes for the favorites tab row, its top padding and indicator inset.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.unit.dp

/** Favorites tab row sizes in dp. Top padding plus row height gives 54dp in all. */
object FavoritesTabsTokens {
    val rowHeight = 46.dp
    val topPadding = 8.dp
    val indicatorHorizontalInset = 16.dp
}
