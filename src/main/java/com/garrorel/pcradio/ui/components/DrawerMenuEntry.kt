/*
 * Describes one drawer row by its label and click action, with an optional menu item, three
 * optional icon sources and a secondary flag.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector

data class DrawerMenuEntry(
    val item: MainDrawerMenuItem? = null,
    val text: String,
    val onClick: () -> Unit,
    val icon: ImageVector? = null,
    val iconPainter: Painter? = null,
    val iconUrl: String? = null,
    val isSecondary: Boolean = false,
)
