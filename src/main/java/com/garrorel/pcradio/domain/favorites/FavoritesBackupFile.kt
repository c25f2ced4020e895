package com.garrorel.pcradio.domain.favorites

import com.google.gson.JsonElement

/**
 * type and schemaVersion have fixed defaults, so every file built without them carries the same
 * marker and version.
 */
data class FavoritesBackupFile(
    val type: String = "pcradio.favorite-backup",
    val schemaVersion: Int = 5,
    val exportedAt: String,
    val appVersion: String,
    val rootStationIds: List<String>,
    val folders: List<FavoritesBackupFolder>,
    val genreStationOrders: List<FavoritesBackupGenreStationOrder> = emptyList(),
    // User stations; empty unless supplied
    val userStations: List<JsonElement> = emptyList(),
) {
    companion object
}
