/*
 * Colors for the bottom player's overflow sheet: container and content text, muted and section
 * titles, item states, borders and accent.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.graphics.Color

data class BottomPlayerOverflowSheetColors(
    val containerColor: Color,
    val contentColor: Color,
    val mutedContentColor: Color,
    val sectionTitleColor: Color,
    val itemContainerColor: Color,
    val activeItemContainerColor: Color,
    val itemBorderColor: Color,
    val accentColor: Color,
)
