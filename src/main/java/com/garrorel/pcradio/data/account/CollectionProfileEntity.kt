/*
 * Room entity storing one text payload per scope, with scope as primary key.
 */
package com.garrorel.pcradio.data.account

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "account_collection_profile")
data class CollectionProfileEntity(
    @PrimaryKey val scope: String,
    val payload: String,
)
