/*
 * Normalizes light and dark theme color maps the same way: only keys listed in the default key
 * order are kept, and they come out in that order.
 */
@file:JvmName("AppThemeColorSettingsKt")

package com.garrorel.pcradio.domain.settings

fun normalizeAppThemeColorSettings(
    lightColors: Map<AppThemeColorKey, Int>,
    darkColors: Map<AppThemeColorKey, Int>
): AppThemeColorSettings {
    return AppThemeColorSettings(
        lightColors = normalizeAppThemeColors(lightColors),
        darkColors = normalizeAppThemeColors(darkColors)
    )
}

// Keeps only known keys, in their default order.
fun normalizeAppThemeColors(
    map: Map<AppThemeColorKey, Int>
): Map<AppThemeColorKey, Int> {
    // toMap keeps insertion order, so the result follows defaultOrder; keys absent from the input
    // are skipped rather than filled in.
    return AppThemeColorKey.defaultOrder.mapNotNull { key ->
        map[key]?.let { value -> key to value }
    }.toMap()
}
