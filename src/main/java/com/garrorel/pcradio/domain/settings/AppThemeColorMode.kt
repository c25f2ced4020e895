/*
 * Selects which palette, light or dark, a theme color value belongs to.
 */
package com.garrorel.pcradio.domain.settings

enum class AppThemeColorMode {
    LIGHT,
    DARK
}
