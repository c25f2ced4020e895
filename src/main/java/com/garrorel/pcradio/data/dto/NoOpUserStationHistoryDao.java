/*
 * Implements UserStationHistoryDao as one shared instance holding no history. Adding, deleting,
 * trimming and clearing all return Unit at once, and both reads report an empty list.
 */
package com.garrorel.pcradio.data.dto;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

// Stand-in that stores nothing and returns empty results.
public final class NoOpUserStationHistoryDao implements UserStationHistoryDao {
    /**
     * Only instance, enforced by the private constructor.
     */
    public static final NoOpUserStationHistoryDao INSTANCE = new NoOpUserStationHistoryDao();

    private NoOpUserStationHistoryDao() {}

    @Override
    public Object add(UserStationHistoryDto dto, Continuation<? super Unit> continuation) {
        return Unit.INSTANCE;
    }

    @Override
    public Object getAll(Continuation<? super List<UserStationHistoryDto>> continuation) {
        // Returned directly, so the Continuation is not touched and the caller never suspends.
        return CollectionsKt.emptyList();
    }

    @Override
    public Flow observeAll() {
        // flowOf emits one empty list and then completes, so collectors see exactly one empty
        // snapshot rather than a stream that stays open.
        return FlowKt.flowOf(CollectionsKt.emptyList());
    }

    @Override
    public Object deleteByStationId(int userStationId, Continuation<? super Unit> continuation) {
        return Unit.INSTANCE;
    }

    /**
     * Any limit, including zero or negative, is accepted and ignored.
     */
    @Override
    public Object trimToLimit(int limit, Continuation<? super Unit> continuation) {
        return Unit.INSTANCE;
    }

    @Override
    public Object clear(Continuation<? super Unit> continuation) {
        return Unit.INSTANCE;
    }
}
