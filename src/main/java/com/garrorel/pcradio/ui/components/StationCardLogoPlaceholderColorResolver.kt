package com.garrorel.pcradio.ui.components

import androidx.compose.material3.ColorScheme
import com.garrorel.pcradio.ui.theme.getAppChromeIconColor
import com.garrorel.pcradio.ui.theme.getAppContentCardSurface

/**
 * Both resolvers return packed color Longs: the card surface color for the placeholder and the
 * chrome icon color for its icon.
 */
internal fun resolveStationCardLogoPlaceholderColor(
    colorScheme: ColorScheme
): Long = getAppContentCardSurface(colorScheme)

internal fun resolveStationCardLogoPlaceholderIconColor(
    colorScheme: ColorScheme
): Long = getAppChromeIconColor(colorScheme)
