/*
 * True while nowMs lies within graceMs after disconnectedAtMs, both ends included. A non-positive
 * grace or timestamp, or a timestamp after nowMs, gives false. Example: disconnected at 1000, now
 * 3000, grace 2000 gives elapsed 2000, so true.
 */
package com.garrorel.pcradio.domain.player;

public final class ResolveBluetoothDisconnectGraceActiveUseCase {
    public final boolean invoke(
            long nowMs,
            long disconnectedAtMs,
            long graceMs
    ) {
        if (graceMs <= 0) {
            return false;
        }
        if (disconnectedAtMs <= 0L) {
            return false;
        }
        long elapsed = nowMs - disconnectedAtMs;
        return 0L <= elapsed && elapsed <= graceMs;
    }

    public ResolveBluetoothDisconnectGraceActiveUseCase() {}
}
