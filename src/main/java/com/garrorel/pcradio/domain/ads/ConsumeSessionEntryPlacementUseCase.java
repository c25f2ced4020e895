/*
 * Lets a placement fire once per session: consume succeeds only while unconsumed, and a foreground
 * after a long enough background stay re-arms it.
 */
package com.garrorel.pcradio.domain.ads;

public final class ConsumeSessionEntryPlacementUseCase {
    public boolean consumed;
    public Long backgroundedAtMs;

    public final boolean consume() {
        if (this.consumed) {
            return false;
        }
        this.consumed = true;
        return true;
    }

    public final void onBackground(long nowMs) {
        this.backgroundedAtMs = nowMs;
    }

    public final void onForeground(long nowMs) {
        Number backgroundedAt = this.backgroundedAtMs;
        // Re-arm the placement after at least 30 minutes in the background.
        if (backgroundedAt != null && nowMs - backgroundedAt.longValue() >= 1800000L) {
            this.consumed = false;
        }
        // Cleared on each foreground, so a second onForeground without a new onBackground never
        // re-arms.
        this.backgroundedAtMs = null;
    }
}
