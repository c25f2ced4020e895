/*
 * Detects stalled buffering. reset seeds the baseline, and each isStalled call notes whether bytes
 * or buffered time grew, returning true once neither has grown for 30000 ms.
 */
package com.garrorel.pcradio.domain.player;

public final class PlaybackBufferingProgress {

    public long lastProgressAtMs;
    public long previousBytes;
    public long previousBufferedMs;

    public final void reset(long nowMs, long bytes, long bufferedMs) {
        this.lastProgressAtMs = nowMs;
        this.previousBytes = bytes;
        this.previousBufferedMs = bufferedMs;
    }

    public final boolean isStalled(long nowMs, long bytes, long bufferedMs) {
        // Only growth counts: a drop still replaces the baseline below but leaves lastProgressAtMs
        // unchanged.
        if (bytes > this.previousBytes || bufferedMs > this.previousBufferedMs) {
            this.lastProgressAtMs = nowMs;
        }
        this.previousBytes = bytes;
        this.previousBufferedMs = bufferedMs;
        return nowMs - this.lastProgressAtMs >= 30_000L;
    }

    public PlaybackBufferingProgress() {}
}
