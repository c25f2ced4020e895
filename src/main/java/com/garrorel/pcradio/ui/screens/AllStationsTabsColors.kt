/*
 * Groups the indicator color and the selected and unselected text colors into one value type.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.graphics.Color

internal data class AllStationsTabsColors(
    val indicatorColor: Color,
    val selectedTextColor: Color,
    val unselectedTextColor: Color,
)
