/*
 * Looks up the station for an alarm by integer id, as a suspend call.
 */
package com.garrorel.pcradio.domain.alarm;

import kotlin.coroutines.Continuation;

public interface AlarmStationRepository {

    Object getStationById_gIAlu_s(int stationId, Continuation $completion);
}
