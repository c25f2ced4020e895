/*
 * Fixed size and padding constants for search suggestion chips.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.unit.dp

/**
 * The 40 dp minimum height minus 8 dp padding top and bottom leaves 24 dp, which fits the 18 dp
 * icon.
 */
object SearchSuggestionChipTokens {
    val minHeight = 40.dp
    val iconSize = 18.dp
    val horizontalPadding = 14.dp
    val verticalPadding = 8.dp
}
