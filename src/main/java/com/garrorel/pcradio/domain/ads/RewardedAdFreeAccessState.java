/*
 * Holds an ad-free expiry and the clock value it is measured against, and derives from the pair
 * both the time left and whether access is active.
 */
package com.garrorel.pcradio.domain.ads;

import kotlin.ranges.RangesKt;

public final class RewardedAdFreeAccessState {
    public final long expiresAtMillis;
    public final long nowMillis;

    public RewardedAdFreeAccessState(long expiresAtMillis, long nowMillis) {
        this.expiresAtMillis = expiresAtMillis;
        this.nowMillis = nowMillis;
    }

    public final long getExpiresAtMillis() {
        return expiresAtMillis;
    }

    /**
     * Negative differences clamp to zero: an expiry of 10000 with now at 4000 leaves 6000, and
     * with now at 12000 leaves 0.
     */
    public final long getRemainingMillis() {
        return RangesKt.coerceAtLeast(expiresAtMillis - nowMillis, 0L);
    }

    /**
     * Zero time left, including the moment of expiry itself, means the benefit is inactive.
     */
    public final boolean isActive() {
        return getRemainingMillis() > 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RewardedAdFreeAccessState)) {
            return false;
        }
        RewardedAdFreeAccessState state = (RewardedAdFreeAccessState) o;
        return expiresAtMillis == state.expiresAtMillis && nowMillis == state.nowMillis;
    }

    @Override
    public int hashCode() {
        // Mixes both fields with the usual factor 31, matching equals, which compares both.
        return Long.hashCode(expiresAtMillis) * 31 + Long.hashCode(nowMillis);
    }

    @Override
    public String toString() {
        return "RewardedAdFreeAccessState(expiresAtMillis=" + expiresAtMillis + ", nowMillis=" + nowMillis + ")";
    }
}
