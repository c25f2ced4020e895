/*
 * Exports all favorites data to a user-chosen document and records it as a recent backup. On the
 * IO dispatcher it reads favorite stations, folders, genre positions and user stations from the
 * DAOs, assembles them with buildFavoritesBackupFile, serializes that with the JSON codec and
 * writes it to the URI. Only after the write does it build and record a recent-backup entry, then
 * return counts taken from the assembled file.
 */
package com.garrorel.pcradio.domain.favorites

import android.net.Uri
import com.garrorel.pcradio.data.dto.FavoriteFolderDao
import com.garrorel.pcradio.data.dto.FavoriteGenreStationPositionDao
import com.garrorel.pcradio.data.dto.FavoriteStationDao
import com.garrorel.pcradio.data.dto.UserStationDao
import com.garrorel.pcradio.data.favorites.FavoritesBackupDocumentStore
import com.garrorel.pcradio.data.favorites.FavoritesBackupJsonCodec
import com.garrorel.pcradio.data.userstations.UserStationLogoStore
import java.time.Instant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ExportFavoritesBackupUseCase internal constructor(
    private val favoriteStationDao: FavoriteStationDao,
    private val favoriteFolderDao: FavoriteFolderDao,
    private val favoriteGenreStationPositionDao: FavoriteGenreStationPositionDao,
    private val userStationDao: UserStationDao,
    private val userStationLogoStore: UserStationLogoStore?,
    private val backupJsonCodec: FavoritesBackupJsonCodec,
    private val documentStore: FavoritesBackupDocumentStore,
    private val recordRecentFavoritesBackupUseCase: RecordRecentFavoritesBackupUseCase,
    private val buildFavoritesBackupFilenameUseCase: BuildFavoritesBackupFilenameUseCase
) {

    /**
     * All DAO reads and the document write run on Dispatchers.IO, so callers may invoke this from
     * the main thread.
     */
    suspend operator fun invoke(uri: Uri): FavoritesBackupExportResult =
        withContext(Dispatchers.IO) {
            // One captured time feeds the file's timestamp, the recent entry and the fallback
            // filename, so all three agree.
            val nowMillis = System.currentTimeMillis()
            val file =
                buildFavoritesBackupFile(
                    Instant.ofEpochMilli(nowMillis).toString(),
                    "3.1.1",
                    favoriteStationDao.getAllFavoritesOrdered(),
                    favoriteFolderDao.getAllFolders().sortedBy { it.id },
                    favoriteGenreStationPositionDao.getAllPositions(),
                    userStationDao.getAllStations(),
                    { path: String? -> userStationLogoStore?.readLogoBase64(path) }
                )

            // If the write throws, the exception leaves before any recent entry is built or
            // recorded.
            documentStore.writeText(uri, backupJsonCodec.toJson(file))
            val entry =
                documentStore.buildRecentEntry(
                    uri = uri,
                    timestampMillis = nowMillis,
                    fallbackDisplayName = buildFavoritesBackupFilenameUseCase(nowMillis)
                )
            recordRecentFavoritesBackupUseCase.invoke(entry)

            FavoritesBackupExportResult(
                recentEntry = entry,
                stationCount = (file.rootStationIds + file.folders.flatMap { it.stationIds }).distinct().size,
                folderCount = file.folders.size,
                userStationCount = file.userStations.size
            )
        }
}
