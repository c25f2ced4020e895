/*
 * Sizes for a bottom player menu row: 14 dp horizontal and 12 dp vertical padding, a 20 dp icon, a
 * 34 dp icon container, and 14 sp text on a 19 sp line.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens

object BottomPlayerMenuItemTokens {
    /** One 12dp value sets both the vertical padding and the icon-to-text spacing. */
    val horizontalPadding = 14.dp
    val verticalPadding = 12.dp
    val iconSize = 20.dp
    val iconTextSpacing = 12.dp
    val textSize = 14.sp
    val textLineHeight = 19.sp
    val iconContainerSize = 34.dp
    /** Follows the app card corner radius, so changing that token reshapes these items too. */
    val itemCornerRadius = AppCornerRadiusTokens.card
}
