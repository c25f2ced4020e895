/*
 * Contract for fetching one page of similar stations for a station id and key, by offset and
 * limit, through a suspending call.
 */
package com.garrorel.pcradio.domain.player;

import kotlin.coroutines.Continuation;

public interface SimilarStationsRepository {

    Object getSimilarStationsPage(
            int stationId,
            String key,
            int offset,
            int limit,
            Continuation continuation);
}
