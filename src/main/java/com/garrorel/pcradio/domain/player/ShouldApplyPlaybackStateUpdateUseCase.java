/*
 * Applies an incoming update when forced, when no version has been applied yet, when versions
 * differ, or when there is no current station. For a repeated version with a station present, the
 * last flag decides. The Integer and int comparison is numeric.
 */
package com.garrorel.pcradio.domain.player;

public final class ShouldApplyPlaybackStateUpdateUseCase {
    public final boolean invoke(
            boolean force,
            Integer lastAppliedVersion,
            int incomingVersion,
            boolean treatNullPlayWhenWhenTerminalAsInvalid,
            boolean hasCurrentStationNow
    ) {
        if (force) {
            return true;
        }
        if (lastAppliedVersion == null) {
            return true;
        }
        if (lastAppliedVersion != incomingVersion) {
            return true;
        }
        if (!hasCurrentStationNow) {
            return true;
        }
        return treatNullPlayWhenWhenTerminalAsInvalid;
    }

    public ShouldApplyPlaybackStateUpdateUseCase() {}
}
