/*
 * The result of an export: a recent-backup entry plus station, folder and user-station counts.
 */
package com.garrorel.pcradio.domain.favorites

data class FavoritesBackupExportResult(
    val recentEntry: RecentFavoriteBackupEntry,
    val stationCount: Int,
    val folderCount: Int,
    val userStationCount: Int,
)
