/*
 * Fetches country-scoped city and region lists one page at a time, narrowed by a text query.
 */
package com.garrorel.pcradio.domain.location;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LocationRepository {
    /**
     * regionId may be null; the raw Continuation leaves the page's result type unstated here.
     */
    @Nullable
    Object getCitiesPageByCountry(int countryId, @Nullable Integer regionId, @NotNull String query, int page, @NotNull Continuation continuation);

    @Nullable
    Object getRegionsPageByCountry(int countryId, @NotNull String query, int page, @NotNull Continuation continuation);
}
