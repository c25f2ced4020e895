/*
 * Reads a station's reaction state, and vote returns the state after the vote.
 */
package com.garrorel.pcradio.domain.station

/**
 * vote passes liked true for a like and false for the opposite.
 */
interface StationReactionsRepository {
    suspend fun read(stationId: Int): StationReactionState

    suspend fun vote(stationId: Int, liked: Boolean): StationReactionState
}
