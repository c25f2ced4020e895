/*
 * Holds one overflow menu entry's label, click callback and enabled flag, which defaults to true.
 */
package com.garrorel.pcradio.ui.components

data class AppOverflowMenuAction(
    val label: String,
    val onClick: () -> Unit,
    val enabled: Boolean = true
)
