/*
 * Room row holding the active collection scope and a revision; id defaults to 1, and revision to 0
 * in code and in the column.
 */
package com.garrorel.pcradio.data.account

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "account_collection_active")
data class CollectionActiveEntity(
    @PrimaryKey val id: Int = 1,
    val scope: String,
    @ColumnInfo(defaultValue = "0") val revision: Long = 0,
)
