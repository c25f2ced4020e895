/*
 * Contract for pinned filter cards. A card is identified by its filter type string together with
 * an integer item id, and the item ids of one type can be observed as a Flow.
 */
package com.garrorel.pcradio.data.dto;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public interface PinnedFilterCardDao {

    Flow observeItemIdsByType(String filterType);

    Object upsert(PinnedFilterCardDto item, Continuation<? super Unit> continuation);

    Object delete(String filterType, int itemId, Continuation<? super Unit> continuation);
}
