/*
 * Turns locally stored favourites into the account collection shape. catalog builds the root
 * station list and widens it with stations held in known folders. It then emits the folders that
 * have a cloud identity, each holding its stations sorted by position and then station id.
 */
package com.garrorel.pcradio.data.account

import com.garrorel.pcradio.data.dto.FavoriteFolderDto
import com.garrorel.pcradio.data.dto.FavoriteStationDto
import com.garrorel.pcradio.domain.account.AccountCollection
import com.garrorel.pcradio.domain.account.CollectionFolder
import com.garrorel.pcradio.domain.account.CollectionStation

data class LocalCollection(
    val folders: List<FavoriteFolderDto> = emptyList(),
    val stations: List<FavoriteStationDto> = emptyList(),
    val identities: List<FavoriteFolderIdentity> = emptyList()
) {
    fun catalog(): AccountCollection {
        // Root entries have folderId 0, and stations with non-positive ids are dropped everywhere.
        val rootStations = stations
            .filter { it.folderId == 0 && it.stationId > 0 }
            .sortedWith(compareBy<FavoriteStationDto> { it.position }.thenBy { it.stationId })
            .map { CollectionStation(it.stationId, it.position) }
            .toMutableList()
        val rootIds = rootStations.mapTo(linkedSetOf()) { it.stationId }
        val folderIds = folders.mapTo(linkedSetOf()) { it.id }
        // Stations that only live in folders are appended to the root list
        stations
            .filter { it.stationId > 0 && it.folderId in folderIds }
            .forEach { member ->
                if (rootIds.add(member.stationId)) {
                    // Each newly seen folder station goes after the current last position. For
                    // example, root positions 0 and 3 plus folder station 7 place 7 at position 4.
                    // Stations whose folder is not in folders are skipped.
                    rootStations += CollectionStation(
                        member.stationId,
                        (rootStations.maxOfOrNull { it.position } ?: -1L) + 1L
                    )
                }
            }

        // The final filter keeps only ids already listed at root, so a folder never holds a
        // station that is missing from the root list.
        val stationsInFolders: (Int) -> List<CollectionStation> = { folderId ->
            stations
                .filter { it.folderId == folderId && it.stationId > 0 }
                .sortedWith(compareBy<FavoriteStationDto> { it.position }.thenBy { it.stationId })
                .map { CollectionStation(it.stationId, it.position) }
                .filter { it.stationId in rootIds }
        }

        val identitiesById = identities.associateBy { it.localId }
        // Folders marked localOnly are left out, and folders with no identity are dropped by
        // mapNotNull. The rest are ordered by identity position, then by uuid.
        val cloudFolders = folders
            .filterNot { identitiesById[it.id]?.localOnly == true }
            .sortedWith(compareBy<FavoriteFolderDto> { identitiesById[it.id]?.position ?: Long.MAX_VALUE }
                .thenBy { identitiesById[it.id]?.uuid })
            .mapNotNull { folder ->
                val identity = identitiesById[folder.id] ?: return@mapNotNull null
                CollectionFolder(identity.uuid, folder.name, identity.position, stationsInFolders(folder.id))
            }

        return AccountCollection(rootStations, cloudFolders)
    }
}
