/*
 * Maps a Material color scheme to colors for dialogs and popups. The three dialog resolvers reuse
 * the default bottom-player overflow sheet palette, so dialogs follow that sheet's colors. Popups
 * take the theme's menu surface color directly instead.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.material3.ColorScheme
import androidx.compose.ui.graphics.Color
import com.garrorel.pcradio.ui.theme.appMenuSurface

fun resolveAppDialogItemBorderColor(colorScheme: ColorScheme): Color {
    return resolveDefaultBottomPlayerOverflowSheetColors(colorScheme).itemBorderColor
}

fun resolveAppDialogItemContainerColor(colorScheme: ColorScheme): Color {
    return resolveDefaultBottomPlayerOverflowSheetColors(colorScheme).itemContainerColor
}

fun resolveAppDialogSurfaceContainerColor(colorScheme: ColorScheme): Color {
    return resolveDefaultBottomPlayerOverflowSheetColors(colorScheme).containerColor
}

fun resolveAppPopupSurfaceContainerColor(colorScheme: ColorScheme): Color {
    return colorScheme.appMenuSurface
}
