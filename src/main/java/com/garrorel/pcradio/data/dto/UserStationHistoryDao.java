/*
 * Contract for the history of user-added stations, keyed by an int user station id. It can observe
 * or read all entries, add one, delete by station id, trim to a caller-given limit, or clear.
 */
package com.garrorel.pcradio.data.dto;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public interface UserStationHistoryDao {

    Flow observeAll();

    Object getAll(
            Continuation<? super List<UserStationHistoryDto>> continuation
    );

    Object add(
            UserStationHistoryDto item,
            Continuation<? super Unit> continuation
    );

    Object deleteByStationId(
            int userStationId,
            Continuation<? super Unit> continuation
    );

    Object trimToLimit(
            int limit,
            Continuation<? super Unit> continuation
    );

    Object clear(Continuation<? super Unit> continuation);
}
