/*
 * Sets context menu dimensions. Corner radius and icon size come from shared tokens, so changing
 * AppCornerRadiusTokens.surface or AppIconVisualTokens.menu changes menus too.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens

/** Context menu sizes in dp. */
object AppContextMenuTokens {
    val minWidth = 220.dp
    /** For example, IconSize takes Menu's 22 dp. */
    val cornerRadius = AppCornerRadiusTokens.surface
    val edgePadding = 16.dp
    val anchorGap = 4.dp
    val shadowElevation = 8.dp
    val itemHorizontalPadding = 18.dp
    val itemVerticalPadding = 12.dp
    val iconSize = AppIconVisualTokens.menu
}
