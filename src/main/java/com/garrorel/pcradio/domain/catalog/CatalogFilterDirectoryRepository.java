/*
 * Loads catalog directory entries for filter pickers, narrowed by search, id and limit, either
 * fresh through load or from cache through cached. Genre options come as pages under a parent tag,
 * and each genre level can be read back from cache or stored there. loadOrderedProgressively
 * returns a Flow of results in the picker ordering instead of suspending once.
 */
package com.garrorel.pcradio.domain.catalog;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public interface CatalogFilterDirectoryRepository {

    Object load(CatalogDirectory directory, String search, Integer id, Integer limit,
                Continuation $completion);

    Object cached(CatalogDirectory directory, String search, Integer id, Integer limit,
                  Continuation $completion);

    Object loadGenrePage(String search, Integer parentTagId, String backendQuery, int pageSize,
                         boolean preserveExpandedHierarchy, CatalogPickerOrdering pickerOrdering,
                         Continuation $completion);

    Object cachedGenreLevel(String search, Integer parentTagId, String backendQuery,
                            CatalogPickerOrdering pickerOrdering,
                            Continuation $completion);

    /**
     * Takes the same key arguments as cachedGenreLevel plus the options to store, so a later
     * cachedGenreLevel call with matching arguments can read them back.
     */
    Object cacheGenreLevel(String search, Integer parentTagId, String backendQuery,
                           List options, CatalogPickerOrdering pickerOrdering,
                           Continuation<? super Unit> $completion);

    Flow loadOrderedProgressively(CatalogDirectory directory, String search, Integer id,
                                  Integer limit,
                                  CatalogPickerOrdering pickerOrdering);
}
