/*
 * Implements the domain reactions repository by delegating reads and votes to the station
 * repository. On a vote, an HTTP 429 response becomes the domain's vote-limit exception.
 */
package com.garrorel.pcradio.data

import com.garrorel.pcradio.domain.station.StationReactionState
import com.garrorel.pcradio.domain.station.StationReactionsRepository
import com.garrorel.pcradio.domain.station.StationVoteLimitedException
import retrofit2.HttpException

class StationReactionsRepositoryAdapter(
    val repository: StationRepository,
) : StationReactionsRepository {
    override suspend fun read(stationId: Int): StationReactionState =
        repository.getStationReaction(stationId)

    override suspend fun vote(stationId: Int, liked: Boolean): StationReactionState =
        try {
            repository.setStationReaction(stationId, liked)
        } catch (error: HttpException) {
            // 429 Too Many Requests: the vote rate limit was hit
            if (error.code() == 429) {
                throw StationVoteLimitedException()
            }
            // Any other HTTP error is rethrown unchanged. Non-HTTP exceptions bypass this catch.
            throw error
        }
}
