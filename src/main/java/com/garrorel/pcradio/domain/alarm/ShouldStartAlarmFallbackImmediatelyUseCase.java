/*
 * The alarm fallback should start at once exactly when nothing is playing.
 */
package com.garrorel.pcradio.domain.alarm;

public final class ShouldStartAlarmFallbackImmediatelyUseCase {
    public final boolean invoke(boolean isPlaybackActive) {
        return !isPlaybackActive;
    }
}
