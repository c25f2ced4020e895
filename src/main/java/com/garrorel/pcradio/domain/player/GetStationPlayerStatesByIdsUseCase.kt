/*
 * Loads player states for a batch of station ids in one repository call, passing sourceId as the
 * country id.
 */
package com.garrorel.pcradio.domain.player

import com.garrorel.pcradio.player.StationPlayerState

class GetStationPlayerStatesByIdsUseCase(
    private val stationPlayerStateBatchRepository: StationPlayerStateBatchRepository
) {
    suspend operator fun invoke(
        stationIds: List<Int>,
        sourceId: Int?
    ): List<StationPlayerState> {
        // Empty input returns at once without calling the repository.
        if (stationIds.isEmpty()) return emptyList()
        return stationPlayerStateBatchRepository.getStationPlayerStates(
            stationIds = stationIds,
            countryId = sourceId
        )
    }
}
