/*
 * Converts a fraction into an integer stream volume that stays between zero and the given maximum.
 */
package com.garrorel.pcradio.domain.volume;

import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;

public final class ResolveStreamVolumeFromFractionUseCase {
    public final int invoke(float fraction, int maxVolume) {
        if (maxVolume <= 0) {
            return 0;
        }
        // The fraction is clamped to 0..1, scaled and rounded: 0.37 with max 15 gives 5.55, which
        // rounds to 6, and 1.4 is clamped to 1, giving 15.
        return RangesKt.coerceIn(MathKt.roundToInt(RangesKt.coerceIn(fraction, 0.0f, 1.0f) * maxVolume), 0, maxVolume);
    }
}
