/*
 * Sizes form fields, reusing SearchBarTokens and ListEntryCardTokens so that fields follow the
 * search bar and list cards.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.unit.dp

/** Form field sizes in dp. */
object AppFormFieldTokens {
    val borderWidth = 1.dp
    /** Shares SearchBarTokens' minimum height so single-line fields match the search bar. */
    val singleLineMinHeight = SearchBarTokens.minHeight
    /**
     * A fixed 96 dp, not tied to the search bar height.
     */
    val multiLineMinHeight = 96.dp
    /**
     * Taken from ListEntryCardTokens.contentPadding, so form fields use the list
     * card padding.
     */
    val contentPadding = ListEntryCardTokens.contentPadding
    val supportingTextHorizontalPadding = 14.dp
    val selectLeadingSpacing = 12.dp
    val selectChevronSize = 20.dp
}
