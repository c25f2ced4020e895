/*
 * Computes output volume. It is zero when muted; otherwise the base volume is clamped to 0..1,
 * capped at 0.3 while ducked, and multiplied by the media volume clamped to 0..1. Example: 0.8
 * ducked with media 0.5 gives 0.15.
 */
package com.garrorel.pcradio.domain.player;

import kotlin.ranges.RangesKt;

public final class ResolveNormalPlaybackVolumeUseCase {
    public final float invoke(
            float baseVolume,
            boolean isMuted,
            boolean isDucked,
            float mediaVolume
    ) {
        if (isMuted) {
            return 0f;
        }
        float normalizedVolume = RangesKt.coerceIn(baseVolume, 0f, 1f);
        if (isDucked) {
            normalizedVolume = Math.min(normalizedVolume, 0.3f);
        }
        return normalizedVolume * RangesKt.coerceIn(mediaVolume, 0f, 1f);
    }

    public ResolveNormalPlaybackVolumeUseCase() {}
}
