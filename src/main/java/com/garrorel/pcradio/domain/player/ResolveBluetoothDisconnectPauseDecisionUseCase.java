package com.garrorel.pcradio.domain.player;

public final class ResolveBluetoothDisconnectPauseDecisionUseCase {
    public final boolean invoke(boolean userPaused, boolean disconnectGraceActive, boolean isPlaying) {
        if (userPaused) {
            return false;
        }
        if (disconnectGraceActive) {
            return false;
        }
        // True only without user pause or grace and while playback is active.
        return isPlaying;
    }

    public ResolveBluetoothDisconnectPauseDecisionUseCase() {}
}
