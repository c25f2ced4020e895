/*
 * Literal dp insets and card sizes for the horizontal local radio row; nothing here reads the
 * shared theme tokens.
 */
package com.garrorel.pcradio.ui.home.components

import androidx.compose.ui.unit.dp

object LocalRadioRowTokens {
    /**
     * Same 20 and 24 dp insets as the browse directory row but declared separately. Keep them equal
     * by hand so the rows align.
     */
    val contentPadding = 20.dp
    val endContentPadding = 24.dp
    val cardSpacing = 6.dp
    /** Each card plus its gap takes 84 + 6 = 90 dp. */
    val cardWidth = 84.dp
}
