/*
 * Wraps one Compose Color, icon, in an immutable value whose equality and copy come from the data
 * class.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.graphics.Color

internal data class SearchModeMenuButtonColors(
    val icon: Color
)
