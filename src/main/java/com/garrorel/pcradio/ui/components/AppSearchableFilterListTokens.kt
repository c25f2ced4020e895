/*
 * Holds the 16 dp padding used around the filter list's empty text and its loading spinner.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.unit.dp

object AppSearchableFilterListTokens {
    val emptyVerticalPadding = 16.dp
}
