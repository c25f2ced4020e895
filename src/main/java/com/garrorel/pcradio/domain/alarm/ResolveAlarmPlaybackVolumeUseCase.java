/*
 * Computes alarm volume as the alarm fraction times the master volume, each clamped to 0..1. A
 * null alarm fraction counts as 1, so 0.5 and 0.8 give 0.4.
 */
package com.garrorel.pcradio.domain.alarm;

import kotlin.ranges.RangesKt;

public final class ResolveAlarmPlaybackVolumeUseCase {
    public final float invoke(Float alarmVolumePercent, float masterVolume) {
        return ((alarmVolumePercent != null ? RangesKt.coerceIn(alarmVolumePercent.floatValue(), 0.0f, 1.0f) : 1.0f)) * RangesKt.coerceIn(masterVolume, 0.0f, 1.0f);
    }
}
