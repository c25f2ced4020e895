/*
 * Builds the restore decision for a Bluetooth connect. An ineligible call gets a default decision.
 * An eligible call always passes true as the first argument; the second is true only when playback
 * is auto-paused, the snapshot says it was playing, and there is neither a user pause nor a
 * pending pause command.
 */
package com.garrorel.pcradio.domain.player;

public final class ResolveBluetoothConnectRestoreDecisionUseCase {
    public final BluetoothConnectRestoreDecision invoke(
            boolean eligible,
            boolean isAutoPaused,
            PlayerPlaybackSnapshot snapshot,
            boolean pausedByUser,
            boolean pauseCommandPending
    ) {
        boolean shouldClearLifecycle = false;
        if (!eligible) {
            // decision built from its default values
            return new BluetoothConnectRestoreDecision();
        }
        if (isAutoPaused && snapshot != null && snapshot.isPlaying() && !pausedByUser && !pauseCommandPending) {
            shouldClearLifecycle = true;
        }
        return new BluetoothConnectRestoreDecision(true, shouldClearLifecycle);
    }

    public ResolveBluetoothConnectRestoreDecisionUseCase() {}
}
