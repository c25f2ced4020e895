/*
 * Declares suspending operations to read a station's reactions and to cast a vote whose isLike
 * flag picks the side.
 */
package com.garrorel.pcradio.domain.station;

import kotlin.coroutines.Continuation;

public interface StationReactionsRepository {
    Object read(int stationId, Continuation continuation);

    Object vote(int stationId, boolean isLike, Continuation continuation);
}
