/*
 * Room DAO over the account collection tables and the favorite folder and station tables. It mixes
 * one-shot suspend reads and writes with Flow queries that re-emit when their tables change.
 */
package com.garrorel.pcradio.data.account

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.garrorel.pcradio.data.dto.FavoriteFolderDto
import com.garrorel.pcradio.data.dto.FavoriteStationDto
import kotlinx.coroutines.flow.Flow

@Dao
interface CollectionDao {
    /**
     * REPLACE makes each put an upsert: a row with the same primary key is removed and the new one
     * inserted.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun putProfile(entity: CollectionProfileEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun putActive(entity: CollectionActiveEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun putIdentity(identity: FavoriteFolderIdentity)

    /**
     * Removes every folder row; the query has no filter.
     */
    @Query("DELETE FROM favorite_folders")
    suspend fun clearFolderProjection()

    /**
     * The active table is read as the single row with id 1; the flow emits null while that row is
     * absent.
     */
    @Query("SELECT * FROM account_collection_active WHERE id = 1")
    fun observeActiveProjection(): Flow<CollectionActiveEntity?>

    @Query("SELECT * FROM account_collection_profile WHERE scope = :scope")
    suspend fun profile(scope: String): CollectionProfileEntity?

    @Query("SELECT * FROM account_collection_active WHERE id = 1")
    suspend fun active(): CollectionActiveEntity?

    @Query("SELECT * FROM favorite_folder_identity ORDER BY localId")
    fun observeIdentities(): Flow<List<FavoriteFolderIdentity>>

    /**
     * Unordered, unlike observeIdentities.
     */
    @Query("SELECT * FROM favorite_folder_identity")
    suspend fun identities(): List<FavoriteFolderIdentity>

    @Query("SELECT * FROM favorite_folders ORDER BY id")
    fun observeFolders(): Flow<List<FavoriteFolderDto>>

    @Query("SELECT * FROM favorite_stations ORDER BY folderId, stationId")
    fun observeStations(): Flow<List<FavoriteStationDto>>

    /**
     * Updates nothing if row 1 does not exist.
     */
    @Query("UPDATE account_collection_active SET revision = revision + 1 WHERE id = 1")
    suspend fun advanceProjectionRevision()
}
