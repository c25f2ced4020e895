/*
 * Stores search queries through the DAO and keeps one row per query text, so a repeated query
 * refreshes the existing row. Every save ends with a trim of the stored history.
 */
package com.garrorel.pcradio.data

import com.garrorel.pcradio.data.db.SearchHistoryEntity
import com.garrorel.pcradio.data.dto.SearchHistoryDao
import kotlinx.coroutines.flow.Flow

class SearchHistoryRepository(
    private val dao: SearchHistoryDao
) {

    fun getRecentQueries(): Flow<List<SearchHistoryEntity>> {
        return dao.getRecentQueries()
    }

    suspend fun saveQuery(query: String) {

        val existing = dao.findByQuery(query)

        if (existing != null) {

            // A repeat query refreshes timestamp instead of adding a duplicate row.
            dao.updateQuery(
                existing.copy(
                    timestamp = System.currentTimeMillis()
                )
            )

        } else {

            dao.insertQuery(
                SearchHistoryEntity(query = query)
            )
        }

        // The trim runs after both the insert and the update, so a new row is counted before the
        // limit is applied.
        dao.trimHistory()
    }

    suspend fun clearAllQueries() {
        dao.clearAll()
    }

}
