/*
 * Imports a previewed favorites backup. The use case holds the DAOs and the optional logo store.
 * Each call switches to the IO dispatcher and runs a new ImportFavoritesBackupWork, which receives
 * this use case together with the preview.
 */
package com.garrorel.pcradio.domain.favorites

import com.garrorel.pcradio.data.dto.FavoriteFolderDao
import com.garrorel.pcradio.data.dto.FavoriteGenreStationPositionDao
import com.garrorel.pcradio.data.dto.FavoriteStationDao
import com.garrorel.pcradio.data.dto.UserStationDao
import com.garrorel.pcradio.data.userstations.UserStationLogoStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The properties are internal, so ImportFavoritesBackupWork can read them through the use case it
 * is given. userStationLogoStore may be null.
 */
class ImportFavoritesBackupUseCase internal constructor(
    internal val favoriteStationDao: FavoriteStationDao,
    internal val favoriteFolderDao: FavoriteFolderDao,
    internal val favoriteGenreStationPositionDao: FavoriteGenreStationPositionDao,
    internal val userStationDao: UserStationDao,
    internal val userStationLogoStore: UserStationLogoStore?
) {

    suspend operator fun invoke(preview: FavoritesBackupImportPreview): FavoritesBackupImportResult =
        withContext(Dispatchers.IO) {
            // A new work object is built for every import. A failure inside it propagates to the
            // caller of invoke.
            ImportFavoritesBackupWork(preview, this@ImportFavoritesBackupUseCase).invoke()
        }
}
