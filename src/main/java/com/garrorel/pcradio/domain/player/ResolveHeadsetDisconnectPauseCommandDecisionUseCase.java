/*
 * Returns true only when no disconnect pause is already active, playback is running, and a session
 * exists.
 */
package com.garrorel.pcradio.domain.player;

public final class ResolveHeadsetDisconnectPauseCommandDecisionUseCase {
    public final boolean invoke(
            boolean isPlaying,
            boolean hasSession,
            boolean disconnectPauseActive
    ) {
        if (disconnectPauseActive) {
            return false;
        }
        if (!isPlaying) {
            return false;
        }
        return hasSession;
    }

    public ResolveHeadsetDisconnectPauseCommandDecisionUseCase() {}
}
