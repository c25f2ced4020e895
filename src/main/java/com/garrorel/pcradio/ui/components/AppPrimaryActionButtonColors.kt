/*
 * Holds container, content and icon-container colors for a primary action button.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.graphics.Color

data class AppPrimaryActionButtonColors(
    val containerColor: Color,
    val contentColor: Color,
    val iconContainerColor: Color
)
