/*
 * Holds the three Compose colors for icons, values and the active favorite state.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.graphics.Color

internal data class FullScreenPlayerActionRowColors(
    val iconColor: Color,
    val valueColor: Color,
    val activeFavoriteColor: Color
)
