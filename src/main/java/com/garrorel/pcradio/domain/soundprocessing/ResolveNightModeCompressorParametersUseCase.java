/*
 * Clamps strength to 0..1000 and scales linearly to a fraction. Strength 500 gives ratio 3.75,
 * threshold -25, release 125 and makeup 2, while attack is always 8.
 */
package com.garrorel.pcradio.domain.soundprocessing;

import kotlin.ranges.RangesKt;

public final class ResolveNightModeCompressorParametersUseCase {
  public final NightModeCompressorParameters invoke(int strength) {
    float fraction = RangesKt.coerceIn(strength, 0, 1000) / 1000.0F;
    float thresholdDb = -16.0F - 18.0F * fraction;
    float releaseMs = 160.0F - 70.0F * fraction;
    return new NightModeCompressorParameters(1.5F + 4.5F * fraction, thresholdDb, 8.0F, releaseMs, 4.0F * fraction);
  }
}
