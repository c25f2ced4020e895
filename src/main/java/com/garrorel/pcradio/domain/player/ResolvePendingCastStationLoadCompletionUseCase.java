/*
 * Decides whether a pending cast station load is complete. It requires remote playback to be
 * active, a pending load, and a loaded station equal to the current one; after that, either a
 * pending id equal to the current station or an active cast session suffices. Example: current 5,
 * loaded 5, pending null, session active gives true; loaded 6 gives false.
 */
package com.garrorel.pcradio.domain.player;

public final class ResolvePendingCastStationLoadCompletionUseCase {
    public final boolean invoke(
            boolean remotePlaybackActive,
            boolean hasPendingStationLoad,
            Integer currentStationId,
            Integer loadedStationId,
            Integer pendingStationId,
            boolean hasCastActiveSession
    ) {
        if (!remotePlaybackActive || !hasPendingStationLoad) {
            return false;
        }
        if (currentStationId == null) {
            return false;
        }
        if (loadedStationId == null || loadedStationId.intValue() != currentStationId) {
            return false;
        }
        boolean stationMatchesPending = pendingStationId != null && pendingStationId.intValue() == currentStationId;
        return stationMatchesPending || hasCastActiveSession;
    }

    public ResolvePendingCastStationLoadCompletionUseCase() {}
}
