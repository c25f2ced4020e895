/*
 * Records a played station in history, sending each player id to one of two stores. The call moves
 * onto the injected dispatcher and asks UserStationPlaybackIds for a local id; the result decides
 * which store gets the entry.
 */
package com.garrorel.pcradio.data.player

import com.garrorel.pcradio.data.HistoryRepository
import com.garrorel.pcradio.data.dto.UserStationHistoryDao
import com.garrorel.pcradio.data.dto.UserStationHistoryDto
import com.garrorel.pcradio.domain.player.StationHistoryRepository
import com.garrorel.pcradio.domain.userstations.UserStationPlaybackIds
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StationHistoryRepositoryImpl(
    private val historyRepository: HistoryRepository,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val userStationHistoryDao: UserStationHistoryDao? = null,
) : StationHistoryRepository {

    override suspend fun addStationToHistory(stationId: Int) {
        withContext(ioDispatcher) {
            val localId = UserStationPlaybackIds.localIdFromPlayerId(stationId)
            if (localId == null) {
                // Without a local id, only positive ids that are not user-station player ids reach
                // historyRepository, so zero, negative and unmapped user-station ids are dropped
                // silently.
                if (stationId > 0 && !UserStationPlaybackIds.isUserStationPlayerId(stationId)) {
                    historyRepository.addStation(stationId)
                }
                return@withContext
            }

            // With no dao injected, user-station plays are not recorded.
            userStationHistoryDao?.let { dao ->
                dao.add(
                    UserStationHistoryDto(
                        userStationId = localId,
                    ),
                )
                // Trimming runs after every insert, so the limit is checked on each added entry.
                dao.trimToLimit(limit = 1000)
            }
        }
    }
}
