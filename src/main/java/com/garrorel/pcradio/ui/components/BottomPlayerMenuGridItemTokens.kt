/*
 * Grid items take their icon size from AppIconVisualTokens.menu and their corners from the compact
 * radius, and are at least 58 dp tall.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens

/** Dimensions for bottom player menu grid items. */
object BottomPlayerMenuGridItemTokens {
    val itemCornerRadius = AppCornerRadiusTokens.compact
    val horizontalPadding = 12.dp
    val verticalPadding = 10.dp
    val iconSize = AppIconVisualTokens.menu
    val iconTextSpacing = 10.dp
    val itemMinHeight = 58.dp
}
