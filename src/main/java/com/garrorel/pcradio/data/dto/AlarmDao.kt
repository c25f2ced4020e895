/*
 * Room DAO for the alarms table with suspending writes and reads. Insert replaces any row sharing
 * the primary key, while update and delete match an entity by that key.
 */
package com.garrorel.pcradio.data.dto

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface AlarmDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(dto: AlarmDto)

    @Update
    suspend fun update(dto: AlarmDto)

    @Delete
    suspend fun delete(dto: AlarmDto)

    @Query("SELECT * FROM alarms")
    suspend fun getAll(): List<AlarmDto>

    /**
     * Rows are addressed by a long id.
     */
    @Query("SELECT * FROM alarms WHERE id = :id")
    suspend fun getById(id: Long): AlarmDto?

    @Query("DELETE FROM alarms WHERE id = :id")
    suspend fun deleteById(id: Long)
}
