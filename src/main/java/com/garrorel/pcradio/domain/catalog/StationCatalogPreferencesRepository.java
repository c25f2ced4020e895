/*
 * Loads and saves the user's station catalog filters as suspend operations.
 */
package com.garrorel.pcradio.domain.catalog;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface StationCatalogPreferencesRepository {

    Object load(Continuation<? super StationCatalogFilters> $completion);

    Object save(StationCatalogFilters filters, Continuation<? super Unit> $completion);
}
