/*
 * Sizes the favourites filter row: heights, a width range, corners and padding, the chip gap used
 * by FavoritesHybridFilterRow and the sheet chip height.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.unit.dp

object FavoritesHybridFilterTokens {
    val rowHeight = 44.dp
    /** A 38dp control inside the 44dp row leaves 6dp of vertical room. */
    val controlHeight = 38.dp
    /** Min and max bound a control's width, so keep 112 at or below 164 when changing either. */
    val controlMinWidth = 112.dp
    val controlMaxWidth = 164.dp
    val controlSpacing = 8.dp
    val controlCornerRadius = 14.dp
    val controlHorizontalPadding = 12.dp
    val sheetChipHeight = 36.dp
}
