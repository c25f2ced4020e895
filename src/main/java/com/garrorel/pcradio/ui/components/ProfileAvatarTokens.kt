/*
 * Holds the stroke width of the profile avatar's progress ring.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.unit.dp

object ProfileAvatarTokens {
    /** Stroke width of 2dp for the avatar's progress ring. */
    val progressStroke = 2.dp
}
