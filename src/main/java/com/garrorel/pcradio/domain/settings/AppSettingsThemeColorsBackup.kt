/*
 * Holds light and dark theme colors as string-keyed maps; either may be null.
 */
package com.garrorel.pcradio.domain.settings

data class AppSettingsThemeColorsBackup(
    val light: Map<String, Int>?,
    val dark: Map<String, Int>?
)
