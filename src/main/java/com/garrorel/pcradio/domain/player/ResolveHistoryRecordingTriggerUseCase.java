/*
 * Triggers history recording only when recording is enabled, playRecordId is positive, and
 * stationId equals it. A null or zero id gives false. Example: 42 and 42 give true; 42 and 7 give
 * false.
 */
package com.garrorel.pcradio.domain.player;

public final class ResolveHistoryRecordingTriggerUseCase {
    public final boolean invoke(
            boolean stationHistoryEntryRecordingEnabled,
            Integer playRecordId,
            Integer stationId
    ) {
        if (!stationHistoryEntryRecordingEnabled) {
            return false;
        }
        if (playRecordId == null || playRecordId <= 0) {
            return false;
        }
        return stationId != null && stationId.intValue() == playRecordId;
    }

    public ResolveHistoryRecordingTriggerUseCase() {}
}
