/*
 * Summarises a parsed backup before import: its source and content, station counts by outcome, the
 * resolved and existing id sets, and user-station counts.
 */
package com.garrorel.pcradio.domain.favorites

data class FavoritesBackupImportPreview(
    val sourceUriString: String,
    val displayName: String,
    val backupFile: FavoritesBackupFile,
    val totalUniqueStations: Int,
    val existingStationCount: Int,
    val importableStationCount: Int,
    val notFoundStationCount: Int,
    val resolvedStationIds: Set<Int>,
    val existingStationIds: Set<Int>,
    // User stations
    val totalUserStationCount: Int,
    val importableUserStationCount: Int,
)
