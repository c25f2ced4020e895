/*
 * Bundles a container color and a border color, compared by value.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.graphics.Color

data class StationListItemHighlightColors(
    val container: Color,
    val border: Color
)
