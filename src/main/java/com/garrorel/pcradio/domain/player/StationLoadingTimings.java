/*
 * Immutable pair of millisecond timings for station loading: a delay before the loading state
 * starts and a minimum time it stays visible. Equality and hashing cover both values.
 */
package com.garrorel.pcradio.domain.player;

public final class StationLoadingTimings {
    public final long startDelayMs;

    public final long minVisibleMs;

    /**
     * Keeps both values exactly as passed; nothing checks that they are non-negative.
     */
    public StationLoadingTimings(long startDelayMs, long minVisibleMs) {
        this.startDelayMs = startDelayMs;
        this.minVisibleMs = minVisibleMs;
    }

    public final long getStartDelayMs() {
        return startDelayMs;
    }

    public final long getMinVisibleMs() {
        return minVisibleMs;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StationLoadingTimings)) return false;
        StationLoadingTimings that = (StationLoadingTimings) o;
        if (startDelayMs != that.startDelayMs) return false;
        return minVisibleMs == that.minVisibleMs;
    }

    /**
     * Uses the same 31-multiplier scheme as the fade plan, so a start delay of 0 and a minimum of
     * 0 hash to 0.
     */
    @Override
    public int hashCode() {
        int result = Long.hashCode(startDelayMs);
        result = 31 * result + Long.hashCode(minVisibleMs);
        return result;
    }

    @Override
    public String toString() {
        return "StationLoadingTimings(startDelayMs=" + startDelayMs + ", minVisibleMs=" + minVisibleMs + ")";
    }
}
