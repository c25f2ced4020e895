/*
 * Reads and decodes a favorites backup on the IO dispatcher, then compares its station ids with
 * local favorites and asks the station repository which missing ids still resolve. It also counts
 * backup user stations whose stream URLs are new locally, and returns everything as a preview.
 */
package com.garrorel.pcradio.domain.favorites

import android.net.Uri
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.dto.FavoriteStationDao
import com.garrorel.pcradio.data.dto.UserStationDao
import com.garrorel.pcradio.data.favorites.FavoritesBackupDocumentStore
import com.garrorel.pcradio.data.favorites.FavoritesBackupJsonCodec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale

class ReadFavoritesBackupPreviewUseCase internal constructor(
    private val favoriteStationDao: FavoriteStationDao,
    private val userStationDao: UserStationDao,
    private val stationRepository: StationRepository,
    private val documentStore: FavoritesBackupDocumentStore,
    private val backupJsonCodec: FavoritesBackupJsonCodec
) {
    suspend operator fun invoke(uri: Uri): FavoritesBackupImportPreview = withContext(Dispatchers.IO) {
        val backupFile = backupJsonCodec.fromJson(documentStore.readText(uri))
        // Root and folder ids are merged, non-positive ids are dropped and duplicates are removed,
        // so roots [3, 0] and folder [3, 7] give [3, 7].
        val referencedRemoteIds = (
            backupFile.rootStationIds + backupFile.folders.flatMap { it.stationIds }
            ).filter { it > 0 }
            .distinct()

        val existingFavoriteIds = favoriteStationDao.getAllFavorites()
            .asSequence()
            .map { it.stationId }
            .toSet()
        // Trimming and lowercasing with the root locale makes URL matching ignore case and
        // surrounding spaces.
        val existingLanStreamUrls = userStationDao.getAllStations()
            .asSequence()
            .map { it.streamUrl.trim().lowercase(Locale.ROOT) }
            .toSet()
        // Backup user stations whose stream URL is not present locally yet
        val conflictingLanStations = backupFile.userStations.count {
            it.streamUrl.trim().lowercase(Locale.ROOT) !in existingLanStreamUrls
        }
        // With no referenced ids the repository is never queried and the resolved set stays empty.
        val likelyDiscoverableIds = if (referencedRemoteIds.isEmpty()) {
            emptySet()
        } else {
            // Only ids not yet favorited are looked up, and local favorites are added back
            // afterwards.
            stationRepository.getStationsByIdsChunked(referencedRemoteIds - existingFavoriteIds)
                .map { it.id }
                .toSet() + existingFavoriteIds
        }

        // The counts split the referenced ids, so ids [3, 7, 9] with 3 favorited and 7 found give
        // existing 1, importable 1 and not found 1.
        FavoritesBackupImportPreview(
            sourceUriString = uri.toString(),
            displayName = documentStore.resolveDisplayName(uri) ?: uri.lastPathSegment.orEmpty(),
            backupFile = backupFile,
            totalUniqueStations = referencedRemoteIds.size,
            existingStationCount = referencedRemoteIds.count { it in existingFavoriteIds },
            importableStationCount = referencedRemoteIds.count { it in likelyDiscoverableIds && it !in existingFavoriteIds },
            notFoundStationCount = referencedRemoteIds.count { it !in likelyDiscoverableIds },
            resolvedStationIds = likelyDiscoverableIds,
            existingStationIds = existingFavoriteIds,
            totalUserStationCount = backupFile.userStations.size,
            importableUserStationCount = conflictingLanStations
        )
    }
}
