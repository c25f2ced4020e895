/*
 * Holds the account entry avatar size and its placeholder size.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.unit.dp

/**
 * Avatar sizes in dp; an 18 dp placeholder centred in the 32 dp avatar leaves 7 dp on each side.
 */
object AccountEntryAvatarTokens {
    val size = 32.dp
    val placeholderSize = 18.dp
}
