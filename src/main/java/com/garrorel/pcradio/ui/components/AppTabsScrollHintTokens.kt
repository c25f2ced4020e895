/*
 * Elevation and horizontal offset for the tabs scroll hint indicator.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.unit.dp

object AppTabsScrollHintTokens {
    val indicatorElevation = 2.dp
    /**
     * The negative value is deliberate: it shifts the indicator 6 dp in the negative x direction.
     */
    val indicatorHorizontalOffset = (-6).dp
}
