/*
 * Returns one page of station ids from play history, running the history repository call on the IO
 * dispatcher.
 */
package com.garrorel.pcradio.data.player

import com.garrorel.pcradio.data.HistoryRepository
import com.garrorel.pcradio.domain.player.StationHistoryPagingRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StationHistoryPagingRepositoryImpl(
    private val historyRepository: HistoryRepository,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : StationHistoryPagingRepository {
    /**
     * The offset and limit are passed unchanged, so any bounds handling is left to
     * getHistoryIdsPaged.
     */
    override suspend fun getStationIds(offset: Int, limit: Int): List<Int> {
        return withContext(ioDispatcher) {
            historyRepository.getHistoryIdsPaged(offset, limit)
        }
    }
}
