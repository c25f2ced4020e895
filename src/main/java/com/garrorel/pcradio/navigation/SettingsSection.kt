/*
 * Names the settings sections a route can open at, each paired with the string that the route
 * carries for it.
 */
package com.garrorel.pcradio.navigation

/** The parts of the settings screen a route can open at; routeKey is the route's section value. */
enum class SettingsSection(val routeKey: String) {
    GENERAL("general"),
    APPEARANCE("appearance"),
    PLAYBACK("playback"),
    PLAYER("player"),
    NOTIFICATIONS("notifications"),
    BACKUP("backup"),
    SUPPORT("support"),
}
