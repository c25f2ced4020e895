/*
 * Computes, applies and checks edit operations on an account collection of favorite stations and
 * folders, each folder holding positioned station memberships. difference compares two collections
 * and emits operations tagged by action strings, and importCollection reuses it against a
 * default-constructed collection. overlay replays such operations onto a collection.
 * omitSatisfiedRemovals and canRebase both walk an operation list and overlay one operation at a
 * time, so each check sees the effects of the operations before it.
 */
package com.garrorel.pcradio.domain.account

class CollectionSyncUseCase {
    /**
     * Operations come out in a fixed order: favorite adds and reorders, then per-folder creates,
     * renames, reorders and membership changes, then folder deletes, then favorite removes.
     * Favorite adds must come first because overlay applies membership_add only for stations that
     * are already favorites.
     */
    fun difference(before: AccountCollection, after: AccountCollection): List<CollectionOperation> {
        val operations = mutableListOf<CollectionOperation>()
        val beforeFavorites = before.favorites.associateBy { it.stationId }
        val afterFavorites = after.favorites.associateBy { it.stationId }
        val beforeFolders = before.folders.associateBy { it.id }
        val afterFolders = after.folders.associateBy { it.id }

        after.favorites.forEach { station ->
            val previous = beforeFavorites[station.stationId]
            // A new station has a null previous, and null never equals an Int position, so it
            // yields favorite_add. An existing station at position 2 that moves to 3 yields
            // favorite_order with position 3. An unchanged position yields nothing.
            if (previous?.position != station.position) {
                operations.add(
                    CollectionOperation(
                        action = if (previous == null) "favorite_add" else "favorite_order",
                        stationId = station.stationId,
                        position = station.position,
                    ),
                )
            }
        }

        after.folders.forEach { folder ->
            val previous = beforeFolders[folder.id]
            if (previous == null) {
                operations.add(CollectionOperation(action = "folder_create", folderId = folder.id, name = folder.name, position = folder.position))
            } else {
                if (previous.name != folder.name) operations.add(CollectionOperation(action = "folder_rename", folderId = folder.id, name = folder.name))
                if (previous.position != folder.position) operations.add(CollectionOperation(action = "folder_order", folderId = folder.id, position = folder.position))
            }
            // For a newly created folder the previous membership map is empty, so every station in
            // it is emitted as membership_add after folder_create.
            val previousMemberships = previous?.stations.orEmpty().associateBy { it.stationId }
            val afterMemberships = folder.stations.associateBy { it.stationId }
            folder.stations.forEach { station ->
                val old = previousMemberships[station.stationId]
                if (old?.position != station.position) {
                    operations.add(
                        CollectionOperation(
                            action = if (old == null) "membership_add" else "membership_order",
                            folderId = folder.id,
                            stationId = station.stationId,
                            position = station.position,
                        ),
                    )
                }
            }
            // A removal is emitted only for stations that are still favorites afterwards. Stations
            // dropped from favorites are stripped from every folder by favorite_remove in overlay.
            // Memberships of deleted folders produce no removals because this loop only visits
            // folders that still exist.
            previousMemberships.keys
                .filter { it !in afterMemberships && it in afterFavorites }
                .forEach { operations.add(CollectionOperation(action = "membership_remove", folderId = folder.id, stationId = it)) }
        }
        beforeFolders.keys.filter { it !in afterFolders }
            .forEach { operations.add(CollectionOperation(action = "folder_delete", folderId = it)) }
        beforeFavorites.keys.filter { it !in afterFavorites }
            .forEach { operations.add(CollectionOperation(action = "favorite_remove", stationId = it)) }
        return operations
    }
    /**
     * Every favorite and folder that the default collection lacks becomes an add or create
     * operation, followed by its memberships.
     */
    fun importCollection(collection: AccountCollection): List<CollectionOperation> =
        difference(AccountCollection(), collection)

    fun omitSatisfiedRemovals(
        collection: AccountCollection,
        operations: List<CollectionOperation>,
    ): List<CollectionOperation> {
        // current starts as the given collection and advances by each operation in turn. A removal
        // is therefore judged against the state left by the earlier operations in the list.
        var current = collection
        val result = mutableListOf<CollectionOperation>()
        // Only the three removal actions can be dropped. For example, favorite_remove for station
        // 7 is omitted when current has no station 7, while every other action is always kept.
        operations.forEach { operation ->
            val requiredChangesStillPending = when (operation.action) {
                "favorite_remove" -> current.favorites.any { it.stationId == operation.stationId }
                "membership_remove" -> current.folders
                    .firstOrNull { it.id == operation.folderId }
                    ?.stations
                    .orEmpty()
                    .any { it.stationId == operation.stationId }
                "folder_delete" -> current.folders.any { it.id == operation.folderId }
                else -> true
            }
            // current is updated even for dropped removals. Those removals change nothing because
            // their target is already absent.
            current = overlay(current, listOf(operation))
            if (requiredChangesStillPending) result.add(operation)
        }
        return result
    }

    /**
     * associateBy yields insertion-ordered maps, and replacing an existing key keeps its slot, so
     * the output lists keep the input order with new entries appended. Adds and creates are
     * ignored for ids already present, and reorders and renames are ignored for missing targets. A
     * missing position on an add defaults to 0, but a reorder or rename without a value throws
     * from requireNotNull.
     */
    fun overlay(collection: AccountCollection, operations: List<CollectionOperation>): AccountCollection {
        val favorites = collection.favorites.associateBy { it.stationId }.toMutableMap()
        val folders = collection.folders.associateBy { it.id }.toMutableMap()
        operations.forEach { operation ->
            val stationId = operation.stationId
            val folderId = operation.folderId
            when (operation.action) {
                "favorite_add" -> if (stationId != null && stationId !in favorites) {
                    favorites[stationId] = CollectionStation(stationId, operation.position ?: 0)
                }
                "favorite_order" -> if (stationId != null && stationId in favorites) {
                    favorites[stationId] = CollectionStation(stationId, requireNotNull(operation.position))
                }
                "favorite_remove" -> {
                    // Removing a favorite also removes that station from every folder, so no
                    // separate membership removals are needed.
                    favorites.remove(stationId)
                    folders.replaceAll { _, folder ->
                        folder.copy(stations = folder.stations.filterNot { it.stationId == stationId })
                    }
                }
                "folder_create" -> if (folderId != null && folderId !in folders) {
                    folders[folderId] = CollectionFolder(folderId, requireNotNull(operation.name), operation.position ?: 0)
                }
                "folder_rename" -> folders[folderId]?.let {
                    folders[it.id] = it.copy(name = requireNotNull(operation.name))
                }
                "folder_order" -> folders[folderId]?.let {
                    folders[it.id] = it.copy(position = requireNotNull(operation.position))
                }
                "folder_delete" -> folders.remove(folderId)
                "membership_add", "membership_order", "membership_remove" -> {
                    // return@forEach skips only this operation, not the rest of the list.
                    val folder = folders[folderId] ?: return@forEach
                    if (stationId == null) return@forEach
                    val stationsById = folder.stations.associateBy { it.stationId }.toMutableMap()
                    when (operation.action) {
                        "membership_add" -> if (stationId in favorites && stationId !in stationsById) {
                            stationsById[stationId] = CollectionStation(stationId, operation.position ?: 0)
                        }
                        "membership_order" -> if (stationId in stationsById) {
                            stationsById[stationId] = CollectionStation(stationId, requireNotNull(operation.position))
                        }
                        "membership_remove" -> stationsById.remove(stationId)
                    }
                    folders[folder.id] = folder.copy(stations = stationsById.values.toList())
                }
            }
        }
        return AccountCollection(favorites.values.toList(), folders.values.toList())
    }

    /**
     * An operation recorded against base is accepted on current when its target is unchanged
     * between the two, or when current already holds the value the operation sets. For example,
     * folder_rename to "Metal" fails if base says "Rock" and current says "Jazz", but passes if
     * current already says "Metal". Removals and deletes pass when the target is already gone or
     * unchanged. Creates and adds fail for ids listed in deleted.
     */
    private fun isCompatible(
        base: AccountCollection,
        current: AccountCollection,
        deleted: CollectionSnapshot,
        operation: CollectionOperation,
    ): Boolean {
        val baseFolder = base.folders.firstOrNull { it.id == operation.folderId }
        val currentFolder = current.folders.firstOrNull { it.id == operation.folderId }
        val baseFavorite = base.favorites.firstOrNull { it.stationId == operation.stationId }
        val currentFavorite = current.favorites.firstOrNull { it.stationId == operation.stationId }
        val baseMembership = baseFolder?.stations?.firstOrNull { it.stationId == operation.stationId }
        val currentMembership = currentFolder?.stations?.firstOrNull { it.stationId == operation.stationId }
        return when (operation.action) {
            "folder_create" -> operation.folderId !in deleted.deletedFolderIds &&
                (baseFolder == currentFolder || currentFolder != null)
            "folder_rename" -> currentFolder != null &&
                (baseFolder?.name == currentFolder.name || currentFolder.name == operation.name)
            "folder_order" -> currentFolder != null &&
                (baseFolder?.position == currentFolder.position || currentFolder.position == operation.position)
            "folder_delete" -> currentFolder == null || baseFolder == currentFolder
            "favorite_add" -> operation.stationId !in deleted.deletedStationIds &&
                (baseFavorite == currentFavorite || currentFavorite != null)
            "favorite_order" -> currentFavorite != null &&
                (baseFavorite == currentFavorite || currentFavorite.position == operation.position)
            "favorite_remove" -> currentFavorite == null ||
                (baseFavorite == currentFavorite && base.folders.filter { folder -> folder.stations.any { it.stationId == operation.stationId } } ==
                    current.folders.filter { folder -> folder.stations.any { it.stationId == operation.stationId } })
            "membership_add" -> currentFolder != null && currentFavorite != null &&
                (baseMembership == currentMembership || currentMembership != null) &&
                (baseMembership == null || currentMembership != null)
            "membership_order" -> currentMembership != null &&
                (baseMembership == currentMembership || currentMembership.position == operation.position)
            "membership_remove" -> currentMembership == null || baseMembership == currentMembership
            else -> false
        }
    }

    /**
     * Both sides advance by each operation before the next check, so later operations are compared
     * against post-operation states. The first incompatible operation returns false, and an empty
     * list returns true.
     */
    fun canRebase(
        before: CollectionSnapshot,
        after: CollectionSnapshot,
        operations: List<CollectionOperation>,
    ): Boolean {
        var baseAfter = before.collection
        var currentAfter = after.collection
        // Only station deletions that are new or changed since the earlier snapshot count as conflicts
        val currentDeletedStationIds = after.deletedStationIds.filter { stationId ->
            stationId !in before.deletedStationIds ||
                before.deletedStationRevisions[stationId] != after.deletedStationRevisions[stationId]
        }.toSet()
        // Only the station deletions are filtered here. deletedFolderIds and all other fields are
        // taken unchanged from after.
        val sessionDeletions = after.copy(deletedStationIds = currentDeletedStationIds)
        operations.forEach { operation ->
            if (!isCompatible(baseAfter, currentAfter, sessionDeletions, operation)) return false
            baseAfter = overlay(baseAfter, listOf(operation))
            currentAfter = overlay(currentAfter, listOf(operation))
        }
        return true
    }
}
