/*
 * Literal dp sizes for alarm time cards; the alarm edit screen also uses the 40 dp icon container
 * as its station logo size.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.unit.dp

/** Tokens for alarm time cards. */
object AlarmTimeTokens {
    val cardHorizontalPadding = 16.dp
    /** Vertical padding is 14 dp here, against 12 dp in AlarmCardTokens. */
    val cardVerticalPadding = 14.dp
    /** A 20 dp icon centered in this 40 dp container leaves 10 dp on each side. */
    val iconContainerSize = 40.dp
    val iconSize = 20.dp
    val trailingIconSize = 24.dp
    val contentSpacing = 12.dp
    val contentVerticalSpacing = 2.dp
}
