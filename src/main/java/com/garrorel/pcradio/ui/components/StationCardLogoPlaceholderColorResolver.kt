/*
 * Picks the station logo placeholder colors from the scheme: the fill reuses the card surface
 * color and the icon reuses the chrome icon color.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.material3.ColorScheme
import androidx.compose.ui.graphics.Color
import com.garrorel.pcradio.ui.theme.appChromeIconColor
import com.garrorel.pcradio.ui.theme.appContentCardSurface

internal fun resolveStationCardLogoPlaceholderColor(
    colorScheme: ColorScheme
): Color = colorScheme.appContentCardSurface

internal fun resolveStationCardLogoPlaceholderIconColor(
    colorScheme: ColorScheme
): Color = colorScheme.appChromeIconColor
