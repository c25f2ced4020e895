/*
 * Bundles container, content, icon and border colors for one filter chip.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.graphics.Color

internal data class FilterBarChipColors(
    val container: Color,
    val content: Color,
    val icon: Color,
    val border: Color,
)
