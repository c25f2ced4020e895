/*
 * Loads the player state for one station; the result may be null.
 */
package com.garrorel.pcradio.domain.player

import com.garrorel.pcradio.player.StationPlayerState

interface StationDetailsRepository {
    /** countryId may be null. */
    suspend fun getStationPlayerState(stationId: Int, countryId: Int?): StationPlayerState?
}
