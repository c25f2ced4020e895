/*
 * Hands a recent backup entry straight to the repository to be recorded.
 */
package com.garrorel.pcradio.domain.favorites

class RecordRecentFavoritesBackupUseCase(
    private val repository: RecentFavoritesBackupRepository
) {
    suspend operator fun invoke(entry: RecentFavoriteBackupEntry) {
        repository.recordEntry(entry)
    }
}
