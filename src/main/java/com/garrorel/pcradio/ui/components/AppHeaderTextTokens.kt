/*
 * Header text size, line height and weight, read together as one style.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object AppHeaderTextTokens {
    /** A 20 sp line height over 16 sp text adds 4 sp of leading. */
    val textSize = 16.sp
    val lineHeight = 20.sp
    val weight = FontWeight.SemiBold
}
