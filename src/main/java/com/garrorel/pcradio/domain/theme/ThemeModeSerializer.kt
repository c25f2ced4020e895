/*
 * Stores a ThemeMode as its enum name. Null or unknown strings read back as AUTO.
 */
package com.garrorel.pcradio.domain.theme

object ThemeModeSerializer {
    internal fun toPreference(mode: ThemeMode): String = mode.name
    internal fun fromPreference(value: String?): ThemeMode =
        ThemeMode.entries.firstOrNull { it.name == value } ?: ThemeMode.AUTO
}
