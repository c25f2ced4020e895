/*
 * Sizes the car mode floating button; the back arrow and scroll-to-top icons both take their 40 dp
 * size from iconSize.
 */
package com.garrorel.pcradio.ui.screens.carmode

import androidx.compose.ui.unit.dp

/**
 * Car mode back button: an 80 dp button with a 40 dp icon, half the button size, placed 16 dp from
 * the screen edge with 8 dp of shadow elevation.
 */
object CarModeFloatingBackButtonTokens {
    val buttonSize = 80.dp
    val iconSize = 40.dp
    val screenPadding = 16.dp
    val shadowElevation = 8.dp
}
