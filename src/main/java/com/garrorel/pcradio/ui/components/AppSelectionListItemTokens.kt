/*
 * Points each selection list item size at the matching bottom sheet list token, so selection rows
 * share the height, padding and spacing of sheet rows.
 */
package com.garrorel.pcradio.ui.components


object AppSelectionListItemTokens {
    /** Change them there, not here. */
    val minHeight = BottomSheetListTokens.oneLineMinHeight
    val contentPadding = BottomSheetListTokens.itemHorizontalPadding
    val contentSpacing = BottomSheetListTokens.leadingContentSpacing
    val itemVerticalPadding = BottomSheetListTokens.itemSpacing
}
