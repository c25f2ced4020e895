/*
 * Contract for listening history stored as station ids, offering a live Flow, full and id-only
 * reads, paged id reads, insertion, clearing and trimming. Every method except observeAll is
 * suspend-style through a Continuation.
 */
package com.garrorel.pcradio.data.dto;

import com.garrorel.pcradio.data.db.HistoryStationIdEntity;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public interface HistoryDao {

    Flow observeAll();
    Object getAll(Continuation<? super List<HistoryStationIdEntity>> continuation);

    Object getAllIds(Continuation<? super List<Integer>> continuation);

    /**
     * Takes offset and limit so callers can page through ids; the second page of 20 would use
     * offset 20, limit 20.
     */
    Object getHistoryIdsPaged(
            int offset,
            int limit,
            Continuation<? super List<Integer>> continuation
    );

    Object add(HistoryStationIdEntity entity, Continuation<? super Unit> continuation);

    Object clear(Continuation<? super Unit> continuation);

    /**
     * The limit comes from the caller, so how many entries survive is decided at each call site.
     */
    Object trimToLimit(int limit, Continuation<? super Unit> continuation);
}
