/*
 * Imports a favorites backup, already checked by a preview, into local storage in a single pass.
 * Station ids from the backup's root list and its folders are kept if the preview resolved them or
 * they are already favorites. Folders are matched by trimmed, case-insensitive name, and missing
 * ones are created. Writes happen in a fixed order: root favorites, then genre positions for newly
 * added root ids, then folder memberships, then user stations deduplicated by stream URL. The
 * counts collected along the way make up the returned result.
 */
package com.garrorel.pcradio.domain.favorites

import com.garrorel.pcradio.data.dto.FavoriteFolderDto
import com.garrorel.pcradio.data.dto.FavoriteGenreStationPositionDto
import com.garrorel.pcradio.data.dto.FavoriteStationDto
import com.garrorel.pcradio.data.dto.UserStationDto
import com.garrorel.pcradio.data.dto.encodeUserStationGenreIds
import com.garrorel.pcradio.data.dto.encodeUserStationGenreNames
import com.garrorel.pcradio.domain.userstations.UserStationUrlPolicy
import java.util.Locale

/**
 * Holds the preview and takes its DAOs and logo store from the use case when constructed, so one
 * instance runs one import.
 */
internal class ImportFavoritesBackupWork(
    private val preview: FavoritesBackupImportPreview,
    useCase: ImportFavoritesBackupUseCase
) {
    suspend operator fun invoke(): FavoritesBackupImportResult {
        val backup = preview.backupFile

        // Non-positive ids are dropped and duplicates keep their first position, so root [5, 0, 5]
        // plus folder [7, 5] gives [5, 7].
        val candidateIds = buildList {
            addAll(backup.rootStationIds)
            backup.folders.forEach { addAll(it.stationIds) }
        }.filter { it > 0 }.distinct()

        val existingFavorites = favoriteStationDao.getAllFavorites()
        // Folder id 0 is the value this code writes for root entries, so these are stations that
        // already sit at root.
        val existingFolderlessIds = existingFavorites
            .asSequence()
            .filter { it.folderId == 0 }
            .map { it.stationId }
            .toSet()
        val allFavoriteIds = existingFavorites.map { it.stationId }.toSet()
        val validStationIds = candidateIds.toCollection(linkedSetOf())

        // The linked set keeps backup order while removing ids that are neither resolved by the
        // preview nor already a favorite in any folder.
        validStationIds.retainAll { it in preview.resolvedStationIds || it in allFavoriteIds }

        // Keys are trimmed and lowercased with Locale.ROOT, so " Rock " and "rock" match; if two
        // existing folders share a key, associateBy keeps the later one.
        val existingFoldersByName = favoriteFolderDao.getAllFolders()
            .associateBy { it.name.trim().lowercase(Locale.ROOT) }
            .toMutableMap()

        val rootStationIds = linkedSetOf<Int>()
        val folderStationIds = linkedMapOf<Int, MutableSet<Int>>()
        var createdFolders = 0

        backup.rootStationIds.forEach { stationId ->
            if (stationId in validStationIds) {
                rootStationIds.add(stationId)
            }
        }

        backup.folders.forEach { folderBackup ->
            val normalizedName = folderBackup.name.trim()
            val filteredIds = folderBackup.stationIds
                .distinct()
                .filter { it in validStationIds }
            // A folder with a blank name is not created; its stations go to root instead.
            if (normalizedName.isBlank()) {
                rootStationIds.addAll(filteredIds)
                return@forEach
            }

            val folderKey = normalizedName.lowercase(Locale.ROOT)
            // A new folder gets the id returned by the insert and is cached under its key, so a
            // later backup folder with the same key reuses it and is counted only once.
            val folder = existingFoldersByName[folderKey]
                ?: FavoriteFolderDto(
                    id = favoriteFolderDao.insertFolder(FavoriteFolderDto(name = normalizedName)).toInt(),
                    name = normalizedName
                ).also {
                    existingFoldersByName[folderKey] = it
                    createdFolders += 1
                }

            if (filteredIds.isNotEmpty()) {
                // Folder stations are also added to the root set, so each imported folder station
                // gets a root entry too.
                rootStationIds.addAll(filteredIds)
                folderStationIds.getOrPut(folder.id, ::linkedSetOf).addAll(filteredIds)
            }
        }

        // Stations already at root are skipped, and only the rest count as new.
        val newRootIds = rootStationIds.filterNot { it in existingFolderlessIds }
        newRootIds.forEachIndexed { index, stationId ->
            // Earlier entries get later timestamps so the backup order is kept
            val addTimestamp = System.currentTimeMillis() - index.toLong()
            favoriteStationDao.addToFavoritesAtEndIfMissing(
                FavoriteStationDto(stationId, 0, addTimestamp, addTimestamp)
            )
        }

        backup.genreStationOrders.forEach { order ->
            val resolvedIds = order.stationIds.filter { it in newRootIds }
            if (resolvedIds.isNotEmpty()) {
                val currentPositions = favoriteGenreStationPositionDao.getPositionsForParentGenre(order.parentGenreId)
                // New positions continue after the current maximum, or start at 0 for an empty
                // genre; with max 4 and ids [9, 3], they get 5 and 6.
                val start = (currentPositions.maxOfOrNull { it.position } ?: -1L) + 1L
                favoriteGenreStationPositionDao.upsertAll(
                    resolvedIds.mapIndexed { index, stationId ->
                        FavoriteGenreStationPositionDto(
                            parentGenreId = order.parentGenreId,
                            stationId = stationId,
                            position = start + index
                        )
                    }
                )
            }
        }

        // Folder entries are written after the root entries, each stamped with the time of its own
        // write.
        folderStationIds.forEach { (folderId, stationIds) ->
            stationIds.forEach { stationId ->
                val addTimestamp = System.currentTimeMillis()
                favoriteStationDao.addToFavoritesAtEndIfMissing(
                    FavoriteStationDto(stationId, folderId, addTimestamp, addTimestamp)
                )
            }
        }

        // URL keys are trimmed and lowercased to match the keys built for backup stations below.
        val existingUserStationStreamUrls = userStationDao.getAllStations()
            .map { it.streamUrl.trim().lowercase(Locale.ROOT) }
            .toMutableSet()
        var addedUserStations = 0
        var skippedUserStations = 0
        // Imported user stations are placed after the highest existing position.
        var nextPosition = userStationDao.getMaxPosition() + 1L

        // Backup stations are ordered by position, then newest createdAt first, then by name, and
        // take consecutive positions in that order.
        backup.userStations
            .sortedWith(
                compareBy<FavoritesBackupUserStation> { it.position }
                    .thenByDescending { it.createdAt }
                    .thenBy { it.name }
            )
            .forEach { backupStation ->
                val normalizedStreamUrl = UserStationUrlPolicy.normalizeHttpUrlOrNull(backupStation.streamUrl, true)
                if (normalizedStreamUrl == null) {
                    skippedUserStations += 1
                    return@forEach
                }
                val normalizedKey = normalizedStreamUrl.lowercase(Locale.ROOT)
                // A station is skipped if its URL cannot be normalized, is blank, or matches an
                // existing station or one imported earlier in this run.
                if (normalizedStreamUrl.isBlank() || normalizedKey in existingUserStationStreamUrls) {
                    skippedUserStations += 1
                    return@forEach
                }

                // Positive, distinct genre ids are used; if none remain, the single genreId is
                // used when it is positive.
                val normalizedGenreIds = backupStation.genreIds
                    .filter { it > 0 }
                    .distinct()
                    .ifEmpty { listOfNotNull(backupStation.genreId?.takeIf { it > 0 }) }
                // Names are capped at the number of ids, so with no ids this is empty and falls
                // back to the single trimmed genreName.
                val normalizedGenreNames = backupStation.genreNames
                    .map { it.trim() }
                    .filter { it.isNotBlank() }
                    .take(normalizedGenreIds.size)
                    .ifEmpty {
                        listOfNotNull(backupStation.genreName?.trim()?.takeIf { it.isNotBlank() })
                    }

                // A logo is saved only when a logo store exists, and a non-positive createdAt is
                // replaced by the current time.
                userStationDao.upsert(
                    UserStationDto(
                        name = backupStation.name.trim(),
                        genreId = normalizedGenreIds.firstOrNull(),
                        genreName = normalizedGenreNames.firstOrNull(),
                        genreIds = encodeUserStationGenreIds(normalizedGenreIds),
                        genreNames = encodeUserStationGenreNames(normalizedGenreNames),
                        countryId = backupStation.countryId,
                        countryName = backupStation.countryName,
                        regionId = backupStation.regionId,
                        regionName = backupStation.regionName,
                        cityId = backupStation.cityId,
                        cityName = backupStation.cityName,
                        description = backupStation.description,
                        logoFileName = userStationLogoStore
                            ?.saveLogoBase64(backupStation.logoBase64),
                        streamUrl = normalizedStreamUrl,
                        websiteUrl = backupStation.websiteUrl
                            ?.let { UserStationUrlPolicy.normalizeHttpUrlOrNull(it, false) }
                            ?.takeIf { it.isNotBlank() },
                        isEnabled = backupStation.isEnabled,
                        position = nextPosition++,
                        createdAt = backupStation.createdAt.takeIf { it > 0L } ?: System.currentTimeMillis(),
                        updatedAt = System.currentTimeMillis()
                    )
                )
                // The key is recorded so later backup stations with the same URL are skipped.
                existingUserStationStreamUrls += normalizedKey
                addedUserStations += 1
            }

        // Reports new root favorites, candidates already favorited, candidates dropped as
        // unresolved, created folders, and added and skipped user stations.
        return FavoritesBackupImportResult(
            newRootIds.size,
            candidateIds.count { it in allFavoriteIds },
            candidateIds.count { it !in validStationIds },
            createdFolders,
            addedUserStations,
            skippedUserStations
        )
    }

    /**
     * These initializers run at construction, so the DAOs are set before invoke can be called.
     */
    private val favoriteStationDao = useCase.favoriteStationDao
    private val favoriteFolderDao = useCase.favoriteFolderDao
    private val favoriteGenreStationPositionDao = useCase.favoriteGenreStationPositionDao
    private val userStationDao = useCase.userStationDao
    private val userStationLogoStore = useCase.userStationLogoStore
}
