/*
 * A named favorites folder, identified by key, listing its station ids.
 */
package com.garrorel.pcradio.domain.favorites

data class FavoritesBackupFolder(
    val key: String,
    val name: String,
    val stationIds: List<Int>,
)
