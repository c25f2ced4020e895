/*
 * Lays out folder rows with the same padding, logo and action sizes as station rows by reading
 * StationListItemTokens, and sets only the folder icon, the icon gap and the count shimmer here.
 * The divider insets are computed from these values at class initialization, so the start inset
 * moves whenever the padding, icon size or gap changes.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.ui.components.StationListItemTokens

/**
 * Dimensions for a favorites folder row. Most are copied from StationListItemTokens, so folder rows
 * line up with station rows.
 */
object FavoritesFolderListItemTokens {
    /** These values are read once, when this class is initialized. */
    val horizontalPadding = StationListItemTokens.horizontalPadding
    /**
     * Zero, but it still feeds DividerStartPadding, so a nonzero value here also moves the divider.
     */
    val contentStartPadding = 0.dp
    val contentEndPadding = StationListItemTokens.contentEndPadding
    val contentVerticalPadding = StationListItemTokens.contentVerticalPadding
    val iconSize = StationListItemTokens.squareLogoSize
    /**
     * The folder icon has its own size, but the divider is aligned using IconSize. Changing this
     * value does not move the divider.
     */
    val folderIconSize = 38.dp
    /**
     * This gap is the last term of DividerStartPadding, so widening it shifts the divider too.
     */
    val iconToTextSpacing = 8.dp
    val textToActionsSpacing = StationListItemTokens.textToActionsSpacing
    val actionSize = StationListItemTokens.actionSize
    val countShimmerWidth = 36.dp
    val countShimmerHeight = 14.dp
    /** Divider starts where the item's text begins */
    val dividerStartPadding = contentStartPadding + horizontalPadding + iconSize + iconToTextSpacing
    /**
     * The divider ends at the row's horizontal inset. Its start is the sum computed above: with
     * HorizontalPadding 16 and IconSize 48, it starts at 0 + 16 + 48 + 8 = 72 dp.
     */
    val dividerEndPadding = horizontalPadding
}
