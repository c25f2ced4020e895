/*
 * Declares a suspending, paged fetch of station ids by page number and page size.
 */
package com.garrorel.pcradio.domain.player;

import kotlin.coroutines.Continuation;

public interface StationHistoryPagingRepository {

    Object getStationIds(int page, int perPage, Continuation continuation);
}
