/*
 * Converts the data-layer resolve result into this package's result type, passing along its
 * resolved station ids and its unresolved legacy station ids in that order to the new result.
 */
package com.garrorel.pcradio.data.migration;

import com.garrorel.pcradio.data.LegacyFavoriteStationIdsResolveResult;

public abstract class LegacyPcradioFavoritesMigratorKt {

    public static final LegacyFavoriteStationIdResolveResult toLegacyFavoriteStationIdResolveResult(LegacyFavoriteStationIdsResolveResult $this$toLegacyFavoriteStationIdResolveResult) {
        return new LegacyFavoriteStationIdResolveResult($this$toLegacyFavoriteStationIdResolveResult.getResolvedStationIds(), $this$toLegacyFavoriteStationIdResolveResult.getUnresolvedLegacyStationIds());
    }
}
