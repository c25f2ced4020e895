/*
 * Sets the dp padding, icon sizes, spacing and minimum height for the premium entry row. Only the
 * subtitle gap comes from the app spacing scale; the rest are fixed.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.ui.theme.AppSpacingTokens

/** Fixed dp sizes for the premium entry row. One value is shared with the app spacing scale. */
object PremiumEntryTokens {
    val horizontalPadding = 16.dp
    val verticalPadding = 14.dp
    val iconBackdropSize = 36.dp
    /** A 22dp icon inside the 36dp backdrop leaves 7dp on each side. */
    val iconSize = 22.dp
    val leadingTextSpacing = 16.dp
    /** Follows AppSpacingTokens' detail step, so changing that scale moves this gap too. */
    val subtitleSpacing = AppSpacingTokens.detail
    val minHeight = 60.dp
}
