/*
 * Holds the single size shared by all unread indicator dots.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.unit.dp

object UnreadIndicatorDotTokens {
    /** An 8dp dot. Change it here to resize every unread indicator. */
    val size = 8.dp
}
