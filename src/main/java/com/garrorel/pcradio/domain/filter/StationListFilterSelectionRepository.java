/*
 * Stores station list filter selections keyed by a filter-scope string. A single selection can be
 * read or saved, and the whole map of selections can be read or replaced in one call.
 */
package com.garrorel.pcradio.domain.filter;

import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface StationListFilterSelectionRepository {

    Object getSelection(String filterScopeKey, Continuation<? super StationListFilterSelection> $completion);

    Object getAllSelections(Continuation<? super Map<String, StationListFilterSelection>> $completion);

    Object saveSelection(String filterScopeKey, StationListFilterSelection selection, Continuation<? super Unit> $completion);

    Object replaceSelections(Map<String, StationListFilterSelection> selectionsByFilterScopeKey,
                             Continuation<? super Unit> $completion);
}
