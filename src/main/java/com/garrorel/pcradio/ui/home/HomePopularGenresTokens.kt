/*
 * Literal dp spacings for the popular genres title and the loading chip height.
 */
package com.garrorel.pcradio.ui.home

import androidx.compose.ui.unit.dp

object HomePopularGenresTokens {
    val titleTopPadding = 10.dp
    val titleBottomPadding = 8.dp
    val loadingChipHeight = 32.dp
}
