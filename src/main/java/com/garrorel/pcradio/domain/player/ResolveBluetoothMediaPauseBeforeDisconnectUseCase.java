/*
 * Tests whether the last media pause falls within the window before now, both ends included. A
 * non-positive window or timestamp, or a pause time after nowMs, gives false. Example: pause at
 * 5000, now 5500, window 1000 gives true.
 */
package com.garrorel.pcradio.domain.player;

public final class ResolveBluetoothMediaPauseBeforeDisconnectUseCase {
    public final boolean invoke(
            long nowMs,
            long lastMediaPauseAtMs,
            long pauseBeforeDisconnectWindowMs
    ) {
        if (pauseBeforeDisconnectWindowMs <= 0) {
            return false;
        }
        if (lastMediaPauseAtMs <= 0L) {
            return false;
        }
        long elapsed = nowMs - lastMediaPauseAtMs;
        return 0L <= elapsed && elapsed <= pauseBeforeDisconnectWindowMs;
    }

    public ResolveBluetoothMediaPauseBeforeDisconnectUseCase() {}
}
