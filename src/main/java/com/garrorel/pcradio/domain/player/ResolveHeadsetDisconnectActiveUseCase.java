/*
 * Reports whether a headset disconnect is still recent: true when either the disconnect time or
 * the pause-before-disconnect time lies within windowMs before nowMs.
 */
package com.garrorel.pcradio.domain.player;

public final class ResolveHeadsetDisconnectActiveUseCase {
    public final boolean isTimestampActive(
            long nowMs,
            long timestampMs,
            long windowMs
    ) {
        // A non-positive timestamp never counts. If this is called directly with a zero window,
        // only an elapsed time of exactly zero passes.
        if (timestampMs <= 0L) {
            return false;
        }
        long elapsed = nowMs - timestampMs;
        return 0L <= elapsed && elapsed <= windowMs;
    }

    public final boolean invoke(
            long nowMs,
            long disconnectedAtMs,
            long pauseBeforeDisconnectAtMs,
            long windowMs
    ) {
        if (windowMs <= 0L) {
            return false;
        }
        if (this.isTimestampActive(nowMs, disconnectedAtMs, windowMs)) {
            return true;
        }
        return this.isTimestampActive(nowMs, pauseBeforeDisconnectAtMs, windowMs);
    }

    public ResolveHeadsetDisconnectActiveUseCase() {}
}
