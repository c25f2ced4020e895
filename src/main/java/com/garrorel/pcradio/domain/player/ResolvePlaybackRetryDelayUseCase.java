/*
 * Returns a retry delay that doubles from 1000 ms with each failed attempt up to 8000 ms, then
 * stays at 15000 ms. Up to 20% jitter is added from random01 clamped to 0..1, and negative
 * attempts count as zero. Example: 2 attempts with 0.5 give 4000 + 400 = 4400 ms.
 */
package com.garrorel.pcradio.domain.player;

import kotlin.ranges.RangesKt;

public final class ResolvePlaybackRetryDelayUseCase {
    public final long invoke(int failedAttempts, double random01) {
        int attemptStep = RangesKt.coerceAtLeast(failedAttempts, 0);
        long baseDelayMs = switch (attemptStep) {
            case 0 -> 1_000L;
            case 1 -> 2_000L;
            case 2 -> 4_000L;
            case 3 -> 8_000L;
            default -> 15_000L;
        };
        double normalizedRandom = RangesKt.coerceIn(random01, 0.0, 1.0);
        return baseDelayMs + (long) (baseDelayMs * 0.2 * normalizedRandom);
    }

    public ResolvePlaybackRetryDelayUseCase() {}
}
