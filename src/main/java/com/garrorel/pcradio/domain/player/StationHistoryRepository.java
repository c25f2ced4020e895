/*
 * Declares a suspending call that adds one station id to history.
 */
package com.garrorel.pcradio.domain.player;

import kotlin.coroutines.Continuation;

public interface StationHistoryRepository {

    Object addStationToHistory(int stationId, Continuation continuation);
}
