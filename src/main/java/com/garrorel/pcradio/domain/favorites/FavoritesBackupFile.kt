/*
 * Models one favorites backup: root station ids, folders, genre orders and user stations, with
 * default values for its type tag and schema version.
 */
package com.garrorel.pcradio.domain.favorites

data class FavoritesBackupFile(
    val type: String = "pcradio.favorite-backup",
    val schemaVersion: Int = 5,
    val exportedAt: String,
    val appVersion: String,
    val rootStationIds: List<Int>,
    val folders: List<FavoritesBackupFolder>,
    val genreStationOrders: List<FavoritesBackupGenreStationOrder> = emptyList(),
    // User stations; empty unless supplied
    val userStations: List<FavoritesBackupUserStation> = emptyList(),
) {
    companion object
}
