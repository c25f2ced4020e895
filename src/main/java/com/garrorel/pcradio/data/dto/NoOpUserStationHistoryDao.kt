/*
 * Holds no state: deletes and trims have nothing to act on because nothing is ever kept, and one
 * shared instance serves every caller.
 */
package com.garrorel.pcradio.data.dto

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

// Stand-in that stores nothing and returns empty results.
object NoOpUserStationHistoryDao : UserStationHistoryDao {
    // The item is dropped, so getAll and observeAll stay empty.
    override suspend fun add(dto: UserStationHistoryDto) = Unit

    override suspend fun getAll(): List<UserStationHistoryDto> = emptyList()

    // Emits one empty list and then completes.
    override fun observeAll(): Flow<List<UserStationHistoryDto>> = flowOf(emptyList())

    override suspend fun deleteByStationId(userStationId: Int) = Unit

    /**
     * Any limit, including zero or a negative one, leaves the results unchanged.
     */
    override suspend fun trimToLimit(limit: Int) = Unit

    override suspend fun clear() = Unit
}
