/*
 * Groups the header insets: 20 dp horizontally, 4 dp above and 8 dp below.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.unit.dp

/**
 * Fixed paddings for the favorites page header, in dp. CompactTopPadding is the only top inset
 * defined here.
 */
object FavoritesPageHeaderTokens {
    val horizontalPadding = 20.dp
    val compactTopPadding = 4.dp
    val bottomPadding = 8.dp
}
