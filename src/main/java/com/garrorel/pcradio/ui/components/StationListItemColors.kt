/*
 * Groups seven colors for a station list row's text, actions, active state and divider.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.graphics.Color

data class StationListItemColors(
    val title: Color,
    val subtitle: Color,
    val favoriteInactive: Color,
    val moreAction: Color,
    val activeContainer: Color,
    val activeBorder: Color,
    val divider: Color
)
