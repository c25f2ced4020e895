/*
 * Immutable set of buffer durations in milliseconds with value equality, plus conversion of the
 * two playback thresholds into whole percentages of maxBufferMs. bassPrebufferPercent and
 * bassResumePercent both go through percentOfCapacity, so they share its rounding and clamp.
 */
package com.garrorel.pcradio.domain.player;

import kotlin.ranges.RangesKt;

public final class PlaybackBufferProfile {
    public final int requestedBufferMs;
    public final int minBufferMs;
    public final int maxBufferMs;
    public final int bufferForPlaybackMs;
    public final int bufferForPlaybackAfterRebufferMs;

    public PlaybackBufferProfile(
            int requestedBufferMs,
            int minBufferMs,
            int maxBufferMs,
            int bufferForPlaybackMs,
            int bufferForPlaybackAfterRebufferMs
    ) {
        this.requestedBufferMs = requestedBufferMs;
        this.minBufferMs = minBufferMs;
        this.maxBufferMs = maxBufferMs;
        this.bufferForPlaybackMs = bufferForPlaybackMs;
        this.bufferForPlaybackAfterRebufferMs = bufferForPlaybackAfterRebufferMs;
    }

    /** Share of the maximum buffer in percent, rounded up and kept within 1..100. */
    public final int percentOfCapacity(int valueMs) {
        // Ceiling division: adding divisor minus one before dividing rounds any remainder up, e.g.
        // 1500 ms of 4000 gives (150000 + 3999) / 4000 = 38. A zero value gives 0 and is raised to
        // 1, and a value above the maximum is cut to 100. maxBufferMs must be non-zero, or the
        // integer division throws ArithmeticException.
        int divisor = this.maxBufferMs;
        return RangesKt.coerceIn(((valueMs * 100) + divisor - 1) / divisor, 1, 100);
    }

    public final int bassPrebufferPercent() {
        // Percentage for the initial start threshold, e.g. 1928 ms of a 30000 ms maximum gives 7.
        return percentOfCapacity(this.bufferForPlaybackMs);
    }

    public final int bassResumePercent() {
        // Same conversion for the threshold after a rebuffer, e.g. 4785 ms of 30000 gives 16.
        return percentOfCapacity(this.bufferForPlaybackAfterRebufferMs);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PlaybackBufferProfile)) return false;
        PlaybackBufferProfile that = (PlaybackBufferProfile) other;
        if (this.requestedBufferMs != that.requestedBufferMs) return false;
        if (this.minBufferMs != that.minBufferMs) return false;
        if (this.maxBufferMs != that.maxBufferMs) return false;
        if (this.bufferForPlaybackMs != that.bufferForPlaybackMs) return false;
        return this.bufferForPlaybackAfterRebufferMs == that.bufferForPlaybackAfterRebufferMs;
    }

    public final int getBufferForPlaybackAfterRebufferMs() {
        return this.bufferForPlaybackAfterRebufferMs;
    }

    public final int getBufferForPlaybackMs() {
        return this.bufferForPlaybackMs;
    }

    public final int getMaxBufferMs() {
        return this.maxBufferMs;
    }

    public final int getMinBufferMs() {
        return this.minBufferMs;
    }

    public final int getRequestedBufferMs() {
        return this.requestedBufferMs;
    }

    @Override
    public int hashCode() {
        // Combines the five fields in declaration order with multiplier 31, the same fields equals
        // compares.
        int result = this.requestedBufferMs;
        result = result * 31 + this.minBufferMs;
        result = result * 31 + this.maxBufferMs;
        result = result * 31 + this.bufferForPlaybackMs;
        result = result * 31 + this.bufferForPlaybackAfterRebufferMs;
        return result;
    }

    @Override
    public String toString() {
        return "PlaybackBufferProfile(requestedBufferMs=" + this.requestedBufferMs
                + ", minBufferMs=" + this.minBufferMs
                + ", maxBufferMs=" + this.maxBufferMs
                + ", bufferForPlaybackMs=" + this.bufferForPlaybackMs
                + ", bufferForPlaybackAfterRebufferMs=" + this.bufferForPlaybackAfterRebufferMs + ")";
    }
}
