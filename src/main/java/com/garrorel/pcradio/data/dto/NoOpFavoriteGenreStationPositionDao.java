/*
 * Implements FavoriteGenreStationPositionDao with one shared instance that keeps no data. Reads
 * answer with an empty list, and most writes return Unit straight away. Three operations,
 * deletePositionsForStations, upsertOrder and replaceOrder, hand off to the interface's default
 * methods. The overrides that answer here return their value directly instead of suspending, so
 * callers get the result in the same call.
 */
package com.garrorel.pcradio.data.dto;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;

// Stand-in that stores nothing and returns empty results.
public final class NoOpFavoriteGenreStationPositionDao implements FavoriteGenreStationPositionDao {
    /**
     * Sole instance; the private constructor below prevents others, so all callers share this
     * object.
     */
    public static final NoOpFavoriteGenreStationPositionDao INSTANCE = new NoOpFavoriteGenreStationPositionDao();

    private NoOpFavoriteGenreStationPositionDao() {}

    @Override
    public Object getAllPositions(Continuation<? super List<FavoriteGenreStationPositionDto>> continuation) {
        // Returns the empty list as the immediate result, so the continuation is never used.
        return CollectionsKt.emptyList();
    }

    @Override
    public Object getPositionsForParentGenre(
            int parentGenreId,
            Continuation<? super List<FavoriteGenreStationPositionDto>> continuation
    ) {
        // parentGenreId is ignored, so every genre yields the same empty list.
        return CollectionsKt.emptyList();
    }

    @Override
    public Object upsertAll(
            List<FavoriteGenreStationPositionDto> positions,
            Continuation<? super Unit> continuation
    ) {
        // Accepts the list and discards it, so a later getAllPositions still returns empty.
        return Unit.INSTANCE;
    }

    @Override
    public Object deletePositionsForStations(
            List<Integer> stationIds,
            Continuation<? super Unit> continuation
    ) {
        // Defers to the interface default rather than answering here, so any behaviour for a list
        // of ids comes from FavoriteGenreStationPositionDao, not this class.
        return FavoriteGenreStationPositionDao.super.deletePositionsForStations(stationIds, continuation);
    }

    @Override
    public Object deletePositionsForStation(
            int stationId,
            Continuation<? super Unit> continuation
    ) {
        // Drops the request for one station, since nothing is stored to remove.
        return Unit.INSTANCE;
    }

    @Override
    public Object clearPositionsForParentGenre(
            int parentGenreId,
            Continuation<? super Unit> continuation
    ) {
        return Unit.INSTANCE;
    }

    @Override
    public Object clearAllPositions(Continuation<? super Unit> continuation) {
        return Unit.INSTANCE;
    }

    @Override
    public Object upsertOrder(
            int parentGenreId,
            List<Integer> orderedStationIds,
            Continuation<? super Unit> continuation
    ) {
        // Like deletePositionsForStations, this ordering write goes through the interface default,
        // whose outcome is defined there.
        return FavoriteGenreStationPositionDao.super.upsertOrder(parentGenreId, orderedStationIds, continuation);
    }

    @Override
    public Object replaceOrder(
            int parentGenreId,
            List<Integer> orderedStationIds,
            Continuation<? super Unit> continuation
    ) {
        return FavoriteGenreStationPositionDao.super.replaceOrder(parentGenreId, orderedStationIds, continuation);
    }
}
