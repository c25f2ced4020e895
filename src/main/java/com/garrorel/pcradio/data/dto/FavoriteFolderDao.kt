/*
 * Room data access for favorite folders, covering insert, list, rename and delete. A delete first
 * removes the folder's rows in favorite_stations, and both steps run in one transaction.
 */
package com.garrorel.pcradio.data.dto

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface FavoriteFolderDao {

    /**
     * REPLACE overwrites a row with the same id. Passing id 0 lets Room generate a new key, which
     * is returned as a Long.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFolder(folder: FavoriteFolderDto): Long

    @Query("SELECT * FROM favorite_folders")
    suspend fun getAllFolders(): List<FavoriteFolderDto>

    @Query("DELETE FROM favorite_stations WHERE folderId = :folderId")
    suspend fun deleteMembershipRows(folderId: Int)

    @Delete
    suspend fun deleteFolderRow(folder: FavoriteFolderDto)

    // Removes the folder's station memberships first, then the folder itself.
    @Transaction
    suspend fun deleteFolder(folder: FavoriteFolderDto) {
        // Inside the transaction, a failure in either delete rolls both back.
        deleteMembershipRows(folder.id)
        deleteFolderRow(folder)
    }

    /**
     * An id that matches no folder updates zero rows and raises no error.
     */
    @Query("UPDATE favorite_folders SET name = :name WHERE id = :folderId")
    suspend fun renameFolder(folderId: Int, name: String)
}
