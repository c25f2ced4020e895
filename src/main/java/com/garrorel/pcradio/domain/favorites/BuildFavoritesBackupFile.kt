/*
 * Builds a favorites backup snapshot from rows the caller has already loaded. Root favorites
 * (folderId 0), folders, per-genre station orders and user stations are each reshaped into backup
 * records. Logos are read only through the readLogoBase64 callback, once per user station, so the
 * caller decides how logo files are read.
 */
package com.garrorel.pcradio.domain.favorites

import com.garrorel.pcradio.data.dto.FavoriteFolderDto
import com.garrorel.pcradio.data.dto.FavoriteGenreStationPositionDto
import com.garrorel.pcradio.data.dto.FavoriteStationDto
import com.garrorel.pcradio.data.dto.UserStationDto
import com.garrorel.pcradio.data.dto.genreRefs

fun buildFavoritesBackupFile(
    exportedAt: String,
    appVersion: String,
    allFavorites: List<FavoriteStationDto>,
    allFolders: List<FavoriteFolderDto>,
    genrePositions: List<FavoriteGenreStationPositionDto>,
    userStations: List<UserStationDto>,
    readLogoBase64: (String?) -> String?,
): FavoritesBackupFile {
    // Root order follows allFavorites as given, and duplicates are removed only in the returned
    // list.
    val rootStationIds = allFavorites
        .filter { it.folderId == 0 }
        .map { it.stationId }
    // The set limits genre orders to stations that are also root favorites.
    val rootStationIdSet = rootStationIds.toSet()
    // Folder keys come from list position, not folder id, so the third folder is "folder_3"
    // whatever its id, and reordering allFolders changes the keys.
    val exportedFolders = allFolders.mapIndexed { index, folder ->
        FavoritesBackupFolder(
            key = "folder_${index + 1}",
            name = folder.name,
            stationIds = allFavorites
                .filter { it.folderId == folder.id }
                .map { it.stationId }
                .distinct(),
        )
    }
    // Each parent genre's rows are sorted by position, then stationId. For example, station 9 at
    // position 2 and station 5 at position 1 give [5, 9]. distinct then keeps a station's
    // lowest-position entry.
    val exportedGenreOrders = genrePositions
        .filter { it.stationId in rootStationIdSet }
        .groupBy { it.parentGenreId }
        .map { (parentGenreId, rows) ->
            FavoritesBackupGenreStationOrder(
                parentGenreId = parentGenreId,
                stationIds = rows
                    .sortedWith(compareBy({ it.position }, { it.stationId }))
                    .map { it.stationId }
                    .distinct(),
            )
        }
        .filter { it.stationIds.isNotEmpty() }
        .sortedBy { it.parentGenreId }

    // User stations are ordered by position ascending, with ties broken by newest createdAt first
    // and then by id.
    return FavoritesBackupFile(
        exportedAt = exportedAt,
        appVersion = appVersion,
        rootStationIds = rootStationIds.distinct(),
        folders = exportedFolders,
        genreStationOrders = exportedGenreOrders,
        userStations = userStations
            .sortedWith(compareBy<UserStationDto> { it.position }.thenByDescending { it.createdAt }.thenBy { it.id })
            .map { station ->
                val mappedGenres = station.genreRefs()
                // genreIds and genreNames come from the same genreRefs result, so matching indexes
                // describe the same genre.
                FavoritesBackupUserStation(
                    name = station.name,
                    genreId = station.genreId,
                    genreName = station.genreName,
                    genreIds = mappedGenres.map { it.id },
                    genreNames = mappedGenres.map { it.name },
                    countryId = station.countryId,
                    countryName = station.countryName,
                    regionId = station.regionId,
                    regionName = station.regionName,
                    cityId = station.cityId,
                    cityName = station.cityName,
                    description = station.description,
                    streamUrl = station.streamUrl,
                    websiteUrl = station.websiteUrl,
                    isEnabled = station.isEnabled,
                    logoBase64 = readLogoBase64(station.logoFileName),
                    position = station.position,
                    createdAt = station.createdAt,
                )
            },
    )
}
