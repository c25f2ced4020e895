/*
 * Turns the repository's stream of recent favorites backup entries into a stream of entries
 * enhanced by the document store, with that work run on the IO dispatcher.
 */
package com.garrorel.pcradio.domain.favorites

import com.garrorel.pcradio.data.favorites.FavoritesBackupDocumentStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapLatest

class ObserveRecentFavoritesBackupsUseCase(
    private val repository: RecentFavoritesBackupRepository,
    private val documentStore: FavoritesBackupDocumentStore
) {
    operator fun invoke(): Flow<List<RecentFavoriteBackupEntry>> {
        // mapLatest cancels an unfinished enhancement when a newer entry list arrives.
        return repository.observeEntries().mapLatest { entries ->
            withContext(Dispatchers.IO) {
                documentStore.enhanceEntries(entries)
            }
        }
    }
}
