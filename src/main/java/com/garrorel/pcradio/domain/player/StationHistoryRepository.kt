/*
 * Records a station in the listening history by its id.
 */
package com.garrorel.pcradio.domain.player

interface StationHistoryRepository {
    suspend fun addStationToHistory(stationId: Int)
}
