/*
 * Contract for recent search queries. It can insert or update an entity, find one by exact query
 * text, observe recent entries through a Flow, clear everything, or trim.
 */
package com.garrorel.pcradio.data.dto;

import com.garrorel.pcradio.data.db.SearchHistoryEntity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public interface SearchHistoryDao {
    Object insertQuery(
            SearchHistoryEntity entity,
            Continuation<? super Unit> continuation
    );

    Object updateQuery(
            SearchHistoryEntity entity,
            Continuation<? super Unit> continuation
    );

    Flow getRecentQueries();

    Object findByQuery(
            String query,
            Continuation<? super SearchHistoryEntity> continuation
    );

    Object clearAll(Continuation<? super Unit> continuation);

        /**
         * Takes no limit, so how much history survives is fixed by the implementation rather than
         * the caller, unlike HistoryDao.trimToLimit.
         */
        Object trimHistory(
            Continuation<? super Unit> continuation
        );

}
