/*
 * Room entity for one favorite_stations row; the composite key allows one row per station per
 * folder, and the defaults put a new row in folder 0 at position 0, stamped with its construction
 * time.
 */
package com.garrorel.pcradio.data.dto

import androidx.compose.runtime.Stable
import androidx.room.ColumnInfo
import androidx.room.Entity

@Stable
@Entity(tableName = "favorite_stations", primaryKeys = ["stationId", "folderId"])
data class FavoriteStationDto(
    @ColumnInfo(name = "stationId")
    val stationId: Int,

    @ColumnInfo(name = "folderId")
    val folderId: Int = 0,


    @ColumnInfo(name = "createdAt")
    val createdAt: Long = System.currentTimeMillis(),

    @ColumnInfo(name = "addedToFolderAt")
    val addedToFolderAt: Long = System.currentTimeMillis(),

    @ColumnInfo(name = "position", defaultValue = "0")
    val position: Long = 0L,
)
