/*
 * Declares a suspending lookup of one station's player state, with an optional source id.
 */
package com.garrorel.pcradio.domain.player;

import kotlin.coroutines.Continuation;

public interface StationDetailsRepository {

    Object getStationPlayerState(int stationId, Integer sourceId, Continuation continuation);
}
