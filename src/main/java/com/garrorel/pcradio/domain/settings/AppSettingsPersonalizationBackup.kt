/*
 * Holds the startup destination string and the theme colors; either may be null.
 */
package com.garrorel.pcradio.domain.settings

data class AppSettingsPersonalizationBackup(
    val startupDestination: String?,
    val themeColors: AppSettingsThemeColorsBackup?
)
