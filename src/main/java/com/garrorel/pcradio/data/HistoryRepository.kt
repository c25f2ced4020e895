/*
 * Records played station ids through the DAO and reads them back as full lists, a stream, or pages
 * of ids.
 */
package com.garrorel.pcradio.data

import com.garrorel.pcradio.data.db.HistoryStationIdEntity
import com.garrorel.pcradio.data.dto.HistoryDao

class HistoryRepository(
    private val dao: HistoryDao
) {

    suspend fun addStation(stationId: Int) {

        // Every add is followed by trimToLimit(1000), so the cap is reapplied on each insertion.
        dao.add(
            HistoryStationIdEntity(stationId)
        )

        dao.trimToLimit(
            1000
        )
    }

    suspend fun getAll() =
        dao.getAll()

    fun observeAll() =
        dao.observeAll()

    suspend fun getAllIds() =
        dao.getAllIds()

    suspend fun getHistoryIdsPaged(
        limit: Int,
        offset: Int
    ) = dao.getHistoryIdsPaged(
        limit,
        offset
    )

    suspend fun clear() {
        dao.clear()
    }
}
