package com.garrorel.pcradio.ui.components

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/**
 * Shared chip color profile for top dropdown filters.
 */
@Immutable
internal data class AppDropdownFilterChipColors(
    val container: Color,
    val content: Color,
    val icon: Color,
)
