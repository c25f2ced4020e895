/*
 * Fixes the size, line height and weight of menu row text and its supporting line. Action item
 * tokens copy the main three values at load.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** Text metrics for bottom sheet menu rows. */
object BottomSheetMenuTextTokens {
    /**
     * 14 sp text on a 20 sp line leaves 6 sp of extra line height.
     */
    val textSize = 14.sp
    val lineHeight = 20.sp
    val textWeight = FontWeight.Medium
    /** Selected rows use the same medium weight, so selection never shows through font weight. */
    val selectedTextWeight = textWeight
    /** Supporting text is 12 sp on a 17 sp line. */
    val supportingTextSize = 12.sp
    val supportingLineHeight = 17.sp
}
