package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.unit.dp

object FolderStationsEmptyStateTokens {
    /** The 140 dp illustration plus 14 dp of spacing take 154 dp of height above the text. */
    val illustrationSize = 140.dp
    val illustrationBottomSpacing = 14.dp
}
