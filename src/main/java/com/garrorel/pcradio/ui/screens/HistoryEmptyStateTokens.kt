package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.unit.dp

/** Sizes for the empty-history illustration: a 140 dp image followed by a 14 dp gap. */
object HistoryEmptyStateTokens {
    val illustrationSize = 140.dp
    val illustrationBottomSpacing = 14.dp
}
