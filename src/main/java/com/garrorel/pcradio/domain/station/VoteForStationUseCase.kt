/*
 * Submits a like or dislike for a station and returns the updated reaction state, or a failure
 * wrapping any repository exception.
 */
package com.garrorel.pcradio.domain.station

import com.garrorel.pcradio.domain.userstations.UserStationPlaybackIds

class VoteForStationUseCase(
    private val repository: StationReactionsRepository,
) {
    suspend operator fun invoke(stationId: Int, liked: Boolean): Result<StationReactionState> {
        // This uses the same id rule as reading reactions, and invalid ids throw rather than fail.
        require(stationId > 0 && !UserStationPlaybackIds.isUserStationPlayerId(stationId))

        return runCatching { repository.vote(stationId = stationId, liked = liked) }
    }
}
