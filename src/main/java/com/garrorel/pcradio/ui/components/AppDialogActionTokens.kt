/*
 * Keeps dialog action spacing in one place for every dialog that reads it.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.unit.dp

object AppDialogActionTokens {
    /** The 8 dp spacing used between dialog actions. */
    val spacing = 8.dp
}
