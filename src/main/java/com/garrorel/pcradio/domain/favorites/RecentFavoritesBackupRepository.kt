/*
 * Keeps the chosen backup export directory as a nullable URI string, and a list of recent backup
 * entries; both can be observed as Flows.
 */
package com.garrorel.pcradio.domain.favorites

import kotlinx.coroutines.flow.Flow

/**
 * The export directory and the recent entries are stored separately. Entries are removed by their
 * URI string.
 */
interface RecentFavoritesBackupRepository {

    fun observeExportDirectoryUriString(): Flow<String?>

    suspend fun setExportDirectoryUriString(uriString: String?)

    fun observeEntries(): Flow<List<RecentFavoriteBackupEntry>>

    suspend fun recordEntry(entry: RecentFavoriteBackupEntry)

    suspend fun removeEntry(uriString: String)
}
