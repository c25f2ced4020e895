/*
 * Loads listings of new stations for a NewStationsRequest: the first page comes as a Flow, with
 * force passed through, and later pages are fetched by page number through a suspend-style call.
 */
package com.garrorel.pcradio.domain.newstations;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface NewStationsRepository {
    @NotNull
    Flow loadFirstPage(@NotNull NewStationsRequest newStationsRequest, boolean force);

    @Nullable
    Object loadPage(@NotNull NewStationsRequest newStationsRequest, int page, @NotNull Continuation continuation);
}
