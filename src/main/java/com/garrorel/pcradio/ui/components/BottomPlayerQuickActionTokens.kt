/*
 * Sizes and spacing for the pill-shaped quick action buttons; the icon size and corner radius are
 * taken from other token objects.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Quick action button metrics in the overflow sheet. */
object BottomPlayerQuickActionTokens {
    /**
     * Fixed height of every pill, whatever its text.
     */
    val buttonHeight = 48.dp
    val iconSize = AppIconVisualTokens.menu
    /** This gives 12 sp text on a 14 sp line. */
    val textSize = 12.sp
    val textLineHeight = 14.sp
    val iconTextSpacing = 4.dp
    /**
     * Reading this value loads BottomPlayerMenuGridItemTokens first. Quick actions therefore always
     * share the menu grid corner radius.
     */
    val cornerRadius = BottomPlayerMenuGridItemTokens.itemCornerRadius
}
