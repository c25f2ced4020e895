/*
 * Allows resuming after a Bluetooth disconnect only when the user did not pause, no disconnect
 * grace is active, playback was auto-paused by the disconnect, no Bluetooth output is present, and
 * playback is not already running. Any failed condition alone returns false.
 */
package com.garrorel.pcradio.domain.player;

public final class ResolveBluetoothDisconnectResumeDecisionUseCase {
    public final boolean invoke(
            boolean userPaused,
            boolean disconnectGraceActive,
            boolean autoPausedByDisconnect,
            boolean hasBluetoothOutput,
            boolean isPlaying
    ) {
        if (userPaused) {
            return false;
        }
        if (disconnectGraceActive) {
            return false;
        }
        if (!autoPausedByDisconnect) {
            return false;
        }
        if (hasBluetoothOutput) {
            return false;
        }
        return !isPlaying;
    }

    public ResolveBluetoothDisconnectResumeDecisionUseCase() {}
}
