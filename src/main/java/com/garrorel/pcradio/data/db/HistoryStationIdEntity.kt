/*
 * Keeps one history_station row per station id, stamped with creation time in epoch milliseconds.
 */
package com.garrorel.pcradio.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "history_station")
data class HistoryStationIdEntity(
    @PrimaryKey
    val stationId: Int,
    val date: Long = System.currentTimeMillis(),
)
