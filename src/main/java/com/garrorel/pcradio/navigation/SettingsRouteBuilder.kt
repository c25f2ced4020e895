/*
 * Builds the settings route with optional query arguments, and maps route arguments back to the
 * settings section to open.
 */
package com.garrorel.pcradio.navigation

fun buildSettingsRoute(
    openDefaultCountry: Boolean = false,
    section: SettingsSection? = null
): String {
    val args = buildList {
        if (openDefaultCountry) add("openDefaultCountry=true")
        if (section != null) add("section=${section.routeKey}")
    }
    // With no arguments this gives plain "settings"; with both it gives
    // "settings?openDefaultCountry=true&section=<key>".
    return "settings" + if (args.isEmpty()) "" else args.joinToString("&", prefix = "?")
}

fun resolveSettingsSection(
    routeSection: String?,
    openDefaultCountry: Boolean
): SettingsSection? {
    // The default-country flag wins over any section argument, so passing both always opens
    // GENERAL.
    if (openDefaultCountry) return SettingsSection.GENERAL
    // A key matching no entry yields null.
    return SettingsSection.entries.firstOrNull { it.routeKey == routeSection }
}
