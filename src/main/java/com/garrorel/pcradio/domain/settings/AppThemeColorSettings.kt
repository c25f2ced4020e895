/*
 * Stores custom light and dark colors per theme key and returns the map that matches a mode.
 */
package com.garrorel.pcradio.domain.settings

data class AppThemeColorSettings(
    val lightColors: Map<AppThemeColorKey, Int> = emptyMap(),
    val darkColors: Map<AppThemeColorKey, Int> = emptyMap()
) {
    fun colorsFor(mode: AppThemeColorMode): Map<AppThemeColorKey, Int> {
        return when (mode) {
            AppThemeColorMode.LIGHT -> lightColors
            AppThemeColorMode.DARK -> darkColors
        }
    }

    /**
     * Both maps default to empty, so a default instance reports no custom colors.
     */
    val hasCustomColors: Boolean
        get() = lightColors.isNotEmpty() || darkColors.isNotEmpty()
}
