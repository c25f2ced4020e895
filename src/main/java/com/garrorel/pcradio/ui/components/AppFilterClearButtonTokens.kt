/*
 * Sizes the clear button used in filters and its icon.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.unit.dp

object AppFilterClearButtonTokens {
    /** A 38 dp button around an 18 dp icon leaves 10 dp on each side. */
    val size = 38.dp
    val iconSize = 18.dp
}
