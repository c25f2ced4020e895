/*
 * Maps a requested buffer length to a PlaybackBufferProfile. The request is clamped to
 * 4000..120000 ms, the minimum buffer is five sixths of it, and both thresholds are interpolated
 * inside one of three ranges. Each range ends on the next range's start values, so results stay
 * continuous across boundaries.
 */
package com.garrorel.pcradio.domain.player;

import kotlin.ranges.RangesKt;

public final class ResolvePlaybackBufferProfileUseCase {
    public final PlaybackBufferProfile invoke(int requestedBufferMs) {
        int requested = RangesKt.coerceIn(requestedBufferMs, 4000, 120_000);
        // {rangeStart, rangeEnd, playbackFrom, playbackTo, rebufferFrom, rebufferTo}
        int[] interval = requested <= 60_000
                ? new int[]{4000, 60_000, 1000, 3000, 2000, 8000}
                : requested <= 90_000
                  ? new int[]{60_000, 90_000, 3000, 8000, 8000, 15_000}
                  : new int[]{90_000, 120_000, 8000, 15_000, 15_000, 25_000};
        // Example: 30000 ms gives min 25000, playback 1000 + 2000*26000/56000 = 1928, and rebuffer
        // 2000 + 6000*26000/56000 = 4785.
        return new PlaybackBufferProfile(
                requested,
                requested * 5 / 6,
                requested,
                interpolate(requested, interval, interval[2], interval[3]),
                interpolate(requested, interval, interval[4], interval[5])
        );
    }

    /**
     * The product is taken as a long to avoid int overflow before the division, which truncates
     * toward zero.
     */
    public static final int interpolate(int value, int[] interval, int minutesTwoValue, int minutesEightValue) {
        return minutesTwoValue
                + (int) (((long) (minutesEightValue - minutesTwoValue)
                * (long) (value - interval[0])) / (interval[1] - interval[0]));
    }

    public ResolvePlaybackBufferProfileUseCase() {}
}
