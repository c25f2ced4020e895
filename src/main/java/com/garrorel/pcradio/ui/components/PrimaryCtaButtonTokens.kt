/*
 * Caps the primary call-to-action button at 300dp wide.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.unit.dp

object PrimaryCtaButtonTokens {
    val maxWidth = 300.dp
}
