/*
 * Validates the bounds, throwing IllegalArgumentException for a non-positive minimum or a maximum
 * below the minimum, then clamps the request into them. Example: 200 with bounds 5..120 gives 120.
 */
package com.garrorel.pcradio.domain.player;

import kotlin.ranges.RangesKt;

public final class ResolveSleepTimerMinutesUseCase {
    public final int invoke(int requestedMinutes, int minMinutes, int maxMinutes) {
        if (minMinutes <= 0) {
            throw new IllegalArgumentException(
                    "Sleep timer minimum duration must be positive."
            );
        }
        if (maxMinutes < minMinutes) {
            throw new IllegalArgumentException(
                    "Sleep timer maximum duration must not be below its minimum."
            );
        }
        return RangesKt.coerceIn(requestedMinutes, minMinutes, maxMinutes);
    }

    public ResolveSleepTimerMinutesUseCase() {}
}
