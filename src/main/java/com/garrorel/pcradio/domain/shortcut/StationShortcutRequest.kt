/*
 * Holds the station id, name and optional logo URL for a shortcut.
 */
package com.garrorel.pcradio.domain.shortcut

data class StationShortcutRequest(
    val stationId: Int,
    val stationName: String,
    val stationLogoUrl: String?
)
