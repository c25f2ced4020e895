/*
 * Holds a container color and a border color as one value.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.graphics.Color

data class AppTvRemoteFocusColors(
    val container: Color,
    val border: Color
)
