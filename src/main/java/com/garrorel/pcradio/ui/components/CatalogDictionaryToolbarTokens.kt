/*
 * Sets the layout sizes for the catalog dictionary toolbar, which holds a search action and sort
 * chips.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.unit.dp

object CatalogDictionaryToolbarTokens {
    /** Shares the search bar's outer padding so the toolbar and search bar edges line up. */
    val horizontalPadding = SearchBarTokens.outerHorizontalPadding
    val verticalPadding = 6.dp
    val controlSpacing = 8.dp
    /** The search action is a 48 dp square. Sort chips are 40 dp high. */
    val searchActionSize = 48.dp
    val sortChipHeight = 40.dp
    /**
     * Keep the minimum at or below the 220 dp maximum. The current range lets a chip label grow by
     * 88 dp.
     */
    val sortChipMinWidth = 132.dp
    val sortChipMaxWidth = 220.dp
    /**
     * With 12 dp on each side, a chip at its 132 dp minimum width has 132 − 24 = 108 dp left for
     * its icon and label.
     */
    val sortChipHorizontalPadding = 12.dp
    val sortChipIconSize = 18.dp
}
