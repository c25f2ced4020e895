/*
 * Its 24 dp matches the topBar and row sizes in AppIconVisualTokens.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.unit.dp

/** Size of the icon drawn inside an AppIconActionButton. */
object AppIconActionButtonTokens {
    val iconSize = 24.dp
}
