/*
 * Keeps a per-language index of favorite stations by genre and by other named dimensions. prepare,
 * prepareDimensions and record fill the index. The matching queries return station ids or
 * dimension ids for the selected values within a station scope, and the facet Flows stream facet
 * lists narrowed by a filter string.
 */
package com.garrorel.pcradio.domain.favorites;

import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public interface FavoriteGenreIndexRepository {

    Object prepare(String language, Continuation<? super Unit> $completion);

    Object record(List stations, String language, Continuation<? super Unit> $completion);

    Object matchingStationIds(int stationScope, Set<String> selectedGenres,
                              Continuation<? super Set<Integer>> $completion);

    Flow observeFacets(String filter);

    Object isComplete(Continuation<? super Boolean> $completion);

    Object prepareDimensions(String language, Continuation<? super Unit> $completion);

    Object matchingDimensionIds(int stationScope, String dimensionKey, Set<String> selectedValues,
                                Continuation<? super Set<String>> $completion);

    Flow observeDimensionFacets(String dimensionKey, String filter);
}
