/*
 * Declares one suspending call that resolves a list of legacy station ids.
 */
package com.garrorel.pcradio.data.migration;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface LegacyFavoriteStationIdResolver {
    public Object resolve(List legacyStationIds, Continuation continuation);
}
