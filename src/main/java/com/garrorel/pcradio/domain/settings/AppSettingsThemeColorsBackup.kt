package com.garrorel.pcradio.domain.settings

/**
 * Either map may be null, unlike AppThemeColorSettings, whose maps default to empty.
 */
data class AppSettingsThemeColorsBackup(
    val light: Map<AppThemeColorKey, Int>?,
    val dark: Map<AppThemeColorKey, Int>?
)
