/*
 * Declares a suspending batch fetch of player states for many station ids, with an optional source
 * id.
 */
package com.garrorel.pcradio.domain.player;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface StationPlayerStateBatchRepository {

    Object getStationPlayerStates(List stationIds, Integer sourceId, Continuation continuation);
}
