/*
 * Picks the station id for an alarm by trying four stored raw ids in priority order. Each id is
 * converted through UserStationPlaybackIds, and the first one that yields a non-null player id
 * wins.
 */
package com.garrorel.pcradio.domain.alarm;

import com.garrorel.pcradio.domain.userstations.UserStationPlaybackIds;

public final class ResolveAlarmStationIdUseCase {
    public ResolveAlarmStationIdUseCase() {
        super();
    }

    public final Integer invoke(String persistedStationId,
                                String externalStationId,
                                String lastPlayerStationId,
                                String lastPersistedStationId) {
        // The priority is persisted, then external, then last player, then last persisted. If none
        // of the four converts, the result is null.
        Integer resolvedStationId = parseStationId(persistedStationId);
        if (resolvedStationId == null) {
            resolvedStationId = parseStationId(externalStationId);
        }
        if (resolvedStationId == null) {
            resolvedStationId = parseStationId(lastPlayerStationId);
        }
        if (resolvedStationId == null) {
            resolvedStationId = parseStationId(lastPersistedStationId);
        }
        return resolvedStationId;
    }

    /**
     * Null here means the raw id gave no player id, which sends invoke on to the next candidate.
     */
    public final Integer parseStationId(String rawId) {
        return UserStationPlaybackIds.INSTANCE.playerIdFromStorageId(rawId);
    }
}
