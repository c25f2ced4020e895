/*
 * Declares one suspending lookup of station info by both station id and station name.
 */
package com.garrorel.pcradio.domain.station;

import kotlin.coroutines.Continuation;

public interface StationInfoRepository {
    Object getStationInfo_0E7RQCE(int stationId, String stationName, Continuation continuation);
}
