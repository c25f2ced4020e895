/*
 * Three literal dp values with no link to the theme tokens; the search screen applies topPadding
 * above its no-results text.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.unit.dp

/**
 * Sizes for the empty search result state: 20 dp of top padding, a 156 dp illustration, then 14 dp
 * of spacing below the illustration.
 */
object StationsSearchEmptyStateTokens {
    val illustrationBottomSpacing = 14.dp
    val illustrationSize = 156.dp
    val topPadding = 20.dp
}
