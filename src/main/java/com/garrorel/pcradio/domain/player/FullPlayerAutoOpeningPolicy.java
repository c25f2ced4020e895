/*
 * Mutable state machine that decides whether the full player may still open automatically. A visit
 * starts with beginAutomaticVisit, and setInteractive adds up interactive time only during an
 * automatic visit. A manual dismissal after little interaction turns on suppression, which then
 * blocks further automatic visits. Suppression is cleared only by startNewSession, called directly
 * or reached when onForeground comes at least thirty minutes after onBackground.
 */
package com.garrorel.pcradio.domain.player;

import kotlin.ranges.RangesKt;

public final class FullPlayerAutoOpeningPolicy {
    private static final long Visit_Interaction_Threshold_Ms = 10_000L;
    private static final long Background_Session_Threshold_Ms = 30L * 60L * 1000L;

    public Long interactiveSinceMs;
    public long interactiveDurationMs;
    public boolean wasInteractive;
    public Long backgroundedAtMs;
    public boolean automaticVisit;
    public boolean isAutomaticOpeningSuppressed;

    public final boolean beginAutomaticVisit() {
        if (isAutomaticOpeningSuppressed) return false;
        finishVisit();
        automaticVisit = true;
        return true;
    }

    public final void setInteractive(boolean interactive, long nowMs) {
        Long start = interactiveSinceMs;
        if (start != null) {
            // Clamping at zero keeps a clock that moved backwards from reducing the accumulated
            // time.
            interactiveDurationMs += RangesKt.coerceAtLeast(nowMs - start, 0L);
        }
        interactiveSinceMs = automaticVisit && interactive ? nowMs : null;
        if (automaticVisit && interactive) wasInteractive = true;
    }

    public final void recordManualDismissal(long nowMs) {
        setInteractive(false, nowMs);
        // Example: interactive from 1000 to 6000 gives 5000 ms, which is at most the 10000 ms
        // threshold, so suppression turns on. A visit never marked interactive does not suppress.
        if (automaticVisit && wasInteractive && interactiveDurationMs <= Visit_Interaction_Threshold_Ms) {
            isAutomaticOpeningSuppressed = true;
        }
        finishVisit();
    }

    public final void onBackground(long nowMs) {
        setInteractive(false, nowMs);
        backgroundedAtMs = nowMs;
    }

    public final void onForeground(long nowMs) {
        Long backgroundedAt = backgroundedAtMs;
        if (backgroundedAt != null && nowMs - backgroundedAt >= Background_Session_Threshold_Ms) {
            startNewSession();
        }
        backgroundedAtMs = null;
    }


    public final void startNewSession() {
        isAutomaticOpeningSuppressed = false;
        backgroundedAtMs = null;
        finishVisit();
    }

    public final void finishVisit() {
        automaticVisit = false;
        interactiveSinceMs = null;
        interactiveDurationMs = 0L;
        wasInteractive = false;
    }

    public FullPlayerAutoOpeningPolicy() {}
}
