/*
 * Room entity for a named favorite folder; an id of 0 lets Room generate the key.
 */
package com.garrorel.pcradio.data.dto

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "favorite_folders")
data class FavoriteFolderDto(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val name: String
)
