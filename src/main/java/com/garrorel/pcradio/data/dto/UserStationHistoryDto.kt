/*
 * A Room row for one station in the history, keyed by id, with the date defaulting to the current
 * epoch milliseconds.
 */
package com.garrorel.pcradio.data.dto

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "user_station_history")
data class UserStationHistoryDto constructor(
    @PrimaryKey
    val userStationId: Int,
    val date: Long = System.currentTimeMillis()
)
