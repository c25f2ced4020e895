/*
 * Literal dp sizes for repeat day chips; the alarm edit screen spaces its day chips with
 * chipSpacing.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.unit.dp

/** Tokens for alarm repeat selector chips. */
object AlarmRepeatTokens {
    val chipSpacing = 8.dp
    /** The selected chip border is 0.5 dp thicker than the unselected one. */
    val selectedChipBorderWidth = 1.5.dp
    val unselectedChipBorderWidth = 1.dp
}
