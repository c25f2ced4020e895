/*
 * Turns a version-2 collection sync response into a domain snapshot and rejects malformed
 * payloads. toSnapshot checks the header fields first. It then converts the favorites, and then
 * the folders, whose stations must be unique and drawn from the favorites. Last, it bundles the
 * cursor, the deletions and the acknowledged operation ids. Any failed check throws
 * IllegalArgumentException.
 */
package com.garrorel.pcradio.data.api

import com.google.gson.annotations.SerializedName
import com.garrorel.pcradio.domain.account.AccountCollection
import com.garrorel.pcradio.domain.account.CollectionFolder
import com.garrorel.pcradio.domain.account.CollectionSnapshot
import com.garrorel.pcradio.domain.account.CollectionStation
import java.util.UUID

data class AccountCollectionResponse(
    val status: String,
    val version: Int,
    @SerializedName("sync_cursor") val syncCursor: String,
    val favorites: List<CollectionStationResponse>,
    val folders: List<CollectionFolderResponse>,
    @SerializedName("deleted_folder_ids") val deletedFolderIds: List<String> = emptyList(),
    @SerializedName("deleted_stations") val deletedStations: List<CollectionDeletedStationResponse> = emptyList(),
    @SerializedName("applied_operation_ids") val appliedOperationIds: List<String>? = null,
    @SerializedName("duplicate_operation_ids") val duplicateOperationIds: List<String>? = null
) {
    fun toSnapshot(): CollectionSnapshot {
        // Only status "ok", version 2 and a non-blank cursor pass; anything else stops before any
        // station is converted.
        require(status == "ok" && version == 2 && syncCursor.isNotBlank())
        val favoriteStations = favorites.map { it.toStation() }
        // Duplicate favorite ids are rejected: ids [a, b, a] give 2 distinct against size 3.
        require(favoriteStations.map { it.stationId }.distinct().size == favoriteStations.size)
        // Set of favorite ids, used to check that folder stations belong to the favorites.
        val ids = favoriteStations.mapTo(linkedSetOf()) { it.stationId }
        val collectionFolders = folders.map { folder ->
            // Throws if the folder id is not a valid UUID
            UUID.fromString(folder.id)
            require(folder.name.isNotBlank() && folder.position >= 0)
            val folderStations = folder.stations.map { it.toStation() }
            // A folder may hold only stations that are also favorites.
            require(folderStations.all { it.stationId in ids })
            require(folderStations.map { it.stationId }.distinct().size == folderStations.size)
            CollectionFolder(folder.id, folder.name, folder.position, folderStations)
        }
        // Folder ids must be unique across the whole response.
        require(collectionFolders.map { it.id }.distinct().size == collectionFolders.size)
        val collection = AccountCollection(favoriteStations, collectionFolders)
        // Acknowledged ids merge applied and duplicate operation ids, either of which may be null.
        // If a deleted station id repeats, the revision map keeps the last one.
        return CollectionSnapshot(
            collection = collection,
            cursor = syncCursor,
            deletedFolderIds = deletedFolderIds.orEmpty().toSet(),
            deletedStationIds = deletedStations.orEmpty().map { it.stationId }.toSet(),
            acknowledgedIds = (appliedOperationIds.orEmpty() + duplicateOperationIds.orEmpty()).toSet(),
            deletedStationRevisions = deletedStations.orEmpty().associate { it.stationId to it.revision }
        )
    }
}
