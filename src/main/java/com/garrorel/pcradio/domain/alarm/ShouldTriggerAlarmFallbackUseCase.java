/*
 * Decides whether a watchdog should fire the alarm fallback. It fires when fallback is enabled,
 * nothing is playing, the fallback has not yet triggered, and the minutes since scheduling have
 * reached the timeout.
 */
package com.garrorel.pcradio.domain.alarm;

public final class ShouldTriggerAlarmFallbackUseCase {
    public final boolean invoke(boolean isFallbackEnabled, boolean isPlaybackActive, boolean isFallbackAlreadyTriggered, long elapsedSinceSchedulingMinutes, long watchdogTimeoutMinutes) {
        if (!isFallbackEnabled) {
            return false;
        }
        if (isPlaybackActive) {
            return false;
        }
        if (isFallbackAlreadyTriggered) {
            return false;
        }
        // A negative elapsed time never triggers. With a timeout of 5, elapsed 5 triggers and 4
        // does not.
        if (elapsedSinceSchedulingMinutes < 0) {
            return false;
        }
        return elapsedSinceSchedulingMinutes >= watchdogTimeoutMinutes;
    }
}
