/*
 * Saves a folder order inside one Room transaction, so the folder list it reads and the positions
 * it writes stay consistent. Requested IDs are checked against the stored folders, the other
 * folders are appended, and each folder's identity row is rewritten with its index as position,
 * getting a random UUID if it had none.
 */
package com.garrorel.pcradio.data.favorites

import androidx.room.withTransaction

import com.garrorel.pcradio.data.account.FavoriteFolderIdentity
import com.garrorel.pcradio.data.db.AppDatabase
import com.garrorel.pcradio.domain.favorites.FavoriteFolderOrderRepository

import java.util.UUID

internal class RoomFavoriteFolderOrderRepository(
    private val database: AppDatabase,
) : FavoriteFolderOrderRepository {
    override suspend fun reorder(orderedFolderIds: List<Int>) {
        database.withTransaction {
            val folderDao = database.favoriteFolderDao()
            val existing = folderDao.getAllFolders()
            val existingIds = existing.map { it.id }
            val existingSet = existingIds.toSet()
            // distinct keeps the first occurrence and unknown IDs are dropped; with stored [1, 2,
            // 3] and request [3, 9, 3], ordered is [3], missing is [1, 2] and positions become
            // 3→0, 1→1, 2→2.
            val ordered = orderedFolderIds
                .distinct()
                .filter { it in existingSet }
            // Folders missing from the requested order are appended in their stored order
            val missing = existingIds.filterNot { it in ordered }
            val finalOrder = ordered + missing

            val collectionDao = database.collectionDao()
            collectionDao.identities().let { identities ->
                val byLocalId = identities.associateBy { it.localId }
                finalOrder.forEachIndexed { index, localId ->
                    val identity = byLocalId[localId] ?: FavoriteFolderIdentity(
                        localId = localId,
                        uuid = UUID.randomUUID().toString(),
                        position = index.toLong(),
                    )
                    collectionDao.putIdentity(identity.copy(position = index.toLong()))
                }
            }
        }
    }
}
