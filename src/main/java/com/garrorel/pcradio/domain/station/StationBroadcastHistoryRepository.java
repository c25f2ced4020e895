/*
 * Declares suspending Kotlin lookups of recent and top station broadcast history, each capped by a
 * limit.
 */
package com.garrorel.pcradio.domain.station;

import kotlin.coroutines.Continuation;

public interface StationBroadcastHistoryRepository {
    Object recent(int limit, Continuation continuation);

    Object top(int limit, Continuation continuation);
}
