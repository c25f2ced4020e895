/*
 * Spacing and minimum-height tokens shared by the filter chip row and the location picker sheet,
 * so FilterBar in the filtered stations screen and the sheet draw from one set of values.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.ui.components.AppDropdownFilterChipTokens

/**
 * Dimensions for the location filter row and its picker sheet. Row height and chip spacing come
 * from AppDropdownFilterChipTokens so the row matches the dropdown chips.
 */
object FilteredStationsLocationTokens {
    /** A minimum, not a fixed height: the row can grow but never drops below one chip row. */
    val rowMinHeight = AppDropdownFilterChipTokens.rowHeight
    /**
     * FilterBar spaces its clear button and every chip by this amount, the same gap as other
     * dropdown chip rows.
     */
    val chipSpacing = AppDropdownFilterChipTokens.spacing
    val clearButtonSpacing = 8.dp
    val sheetTitleSpacing = 8.dp
    val sheetContentSpacing = 8.dp
    val sheetSearchSpacing = 10.dp
    val sheetLoadingPadding = 12.dp
    /**
     * Loading, error and empty paddings are separate tokens, all 12 dp, so each state can be tuned
     * without touching the others.
     */
    val sheetErrorPadding = 12.dp
    val sheetEmptyPadding = 12.dp
    val loadMorePadding = 12.dp
}
