/*
 * Groups the container, content, icon and border colors into one value type.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.graphics.Color

internal data class SearchModePickerChipColors(
    val container: Color,
    val content: Color,
    val icon: Color,
    val border: Color,
)
