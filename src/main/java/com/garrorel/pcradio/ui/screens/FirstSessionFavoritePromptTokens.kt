package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.unit.dp

/** Dimensions for the first-session favorite prompt card, in dp. */
object FirstSessionFavoritePromptTokens {
    val cornerRadius = 22.dp
    val horizontalPadding = 16.dp
    /** Gap between the bottom of the card and the player above which it sits. */
    val bottomSpacingAbovePlayer = 12.dp
    val iconContainerSize = 38.dp
    /** Inside the 38 dp container this leaves (38 - 22) / 2 = 8 dp around the icon on each side. */
    val iconSize = 22.dp
    val iconTextSpacing = 12.dp
    val minHeight = 108.dp
    /**
     * A distance in dp. It must be converted with the screen density before it is compared with a
     * pixel drag offset.
     */
    val swipeDismissThreshold = 72.dp
    val contentHorizontalPadding = 16.dp
    val contentVerticalPadding = 12.dp
    val actionMinHeight = 40.dp
}
