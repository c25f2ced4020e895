/*
 * Room entity linking each local folder id to a uuid and position; localOnly's column defaults to
 * 0 (false).
 */
package com.garrorel.pcradio.data.account

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "favorite_folder_identity")
data class FavoriteFolderIdentity(
    @PrimaryKey val localId: Int,
    val uuid: String,
    val position: Long,
    @ColumnInfo(defaultValue = "0") val localOnly: Boolean = false
)
