/*
 * Reads a station's reaction state and wraps repository exceptions in a Result.
 */
package com.garrorel.pcradio.domain.station

import com.garrorel.pcradio.domain.userstations.UserStationPlaybackIds

class GetStationReactionsUseCase(
    private val repository: StationReactionsRepository,
) {
    suspend operator fun invoke(stationId: Int): Result<StationReactionState> {
        // An id that is non-positive, or that isUserStationPlayerId flags, throws before any read.
        require(stationId > 0 && !UserStationPlaybackIds.isUserStationPlayerId(stationId))
        return runCatching { repository.read(stationId) }
    }
}
