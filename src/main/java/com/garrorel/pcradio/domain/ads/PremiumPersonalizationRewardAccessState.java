/*
 * Snapshot of the personalization unlock that pairs its expiry with the clock reading it is judged
 * against, so the time left is computed rather than stored.
 */
package com.garrorel.pcradio.domain.ads;

import kotlin.ranges.RangesKt;

public final class PremiumPersonalizationRewardAccessState {
    public final long expiresAtMillis;
    public final long nowMillis;

    public PremiumPersonalizationRewardAccessState(long expiresAtMillis, long nowMillis) {
        this.expiresAtMillis = expiresAtMillis;
        this.nowMillis = nowMillis;
    }

    public final long getExpiresAtMillis() {
        return expiresAtMillis;
    }

    /**
     * Clamps a past expiry to zero: an expiry of 5000 with now at 3000 gives 2000, while now at
     * 6000 gives -1000, which is reported as 0.
     */
    public final long getRemainingMillis() {
        return RangesKt.coerceAtLeast(expiresAtMillis - nowMillis, 0L);
    }

    /**
     * The unlock is active only while time is left, so an expiry exactly equal to now counts as
     * expired.
     */
    public final boolean isActive() {
        return getRemainingMillis() > 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PremiumPersonalizationRewardAccessState)) {
            return false;
        }
        PremiumPersonalizationRewardAccessState state = (PremiumPersonalizationRewardAccessState) o;
        // Both fields count, so the same expiry seen at two different clock readings gives unequal
        // states.
        return expiresAtMillis == state.expiresAtMillis && nowMillis == state.nowMillis;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(expiresAtMillis) * 31 + Long.hashCode(nowMillis);
    }

    @Override
    public String toString() {
        return "PremiumPersonalizationRewardAccessState(expiresAtMillis=" + expiresAtMillis + ", nowMillis=" + nowMillis
                + ")";
    }
}
