/*
 * Holds one fixed vertical padding for the station shimmer placeholder.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.unit.dp

object StationShimmerTokens {
    val verticalPadding = 2.dp
}
