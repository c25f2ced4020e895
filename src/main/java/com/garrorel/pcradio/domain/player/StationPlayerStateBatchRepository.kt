/*
 * Loads player states for many station ids in one call, with an optional country id.
 */
package com.garrorel.pcradio.domain.player

import com.garrorel.pcradio.player.StationPlayerState

interface StationPlayerStateBatchRepository {
    suspend fun getStationPlayerStates(stationIds: List<Int>, countryId: Int?): List<StationPlayerState>
}
