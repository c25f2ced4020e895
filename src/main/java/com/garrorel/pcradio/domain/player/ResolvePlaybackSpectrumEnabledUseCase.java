/*
 * Enables the spectrum only when it is requested and playback is neither muted, paused nor hidden,
 * with volume above 0.001. A zero or negative volume gives false.
 */
package com.garrorel.pcradio.domain.player;

public final class ResolvePlaybackSpectrumEnabledUseCase {
    public final boolean invoke(
            boolean requested,
            boolean muted,
            boolean paused,
            boolean appHidden,
            float volume
    ) {
        // the abs check rejects NaN and infinite volumes
        return requested
                && !muted
                && !paused
                && !appHidden
                && Math.abs(volume) <= Float.MAX_VALUE
                && volume > 0.001F;
    }

    public ResolvePlaybackSpectrumEnabledUseCase() {}
}
