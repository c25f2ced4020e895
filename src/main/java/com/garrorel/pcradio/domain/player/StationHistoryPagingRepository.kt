/*
 * Reads a slice of history station ids by offset and limit.
 */
package com.garrorel.pcradio.domain.player

interface StationHistoryPagingRepository {
    suspend fun getStationIds(offset: Int, limit: Int): List<Int>
}
