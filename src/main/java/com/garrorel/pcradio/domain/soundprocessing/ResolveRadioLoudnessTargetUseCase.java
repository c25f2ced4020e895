package com.garrorel.pcradio.domain.soundprocessing;

import kotlin.ranges.RangesKt;

/**
 * Clamps strength to 0..1000 and adds hundredths to -24, so 500 gives -19.
 */
public final class ResolveRadioLoudnessTargetUseCase {
  public final float invoke(int strength) {
    return -24.0F + RangesKt.coerceIn(strength, 0, 1000) / 100.0F;
  }
}
