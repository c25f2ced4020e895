/*
 * Removes the recent backup entry with the given URI string through the repository.
 */
package com.garrorel.pcradio.domain.favorites

class RemoveRecentFavoritesBackupUseCase(
    private val repository: RecentFavoritesBackupRepository
) {
    suspend operator fun invoke(uriString: String) {
        repository.removeEntry(uriString)
    }
}
