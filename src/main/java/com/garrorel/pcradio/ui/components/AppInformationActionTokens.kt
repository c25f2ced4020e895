/*
 * Sizes the information action button and the icon inside it.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.unit.dp

object AppInformationActionTokens {
    /** An 18 dp icon centred in the 32 dp button leaves 7 dp on each side. */
    val buttonSize = 32.dp
    val iconSize = 18.dp
}
