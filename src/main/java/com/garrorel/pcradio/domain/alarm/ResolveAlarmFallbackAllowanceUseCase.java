/*
 * Decides whether an alarm fallback may run. It is allowed only when fallback is enabled, nothing
 * is playing, the alarm is due, no fallback has fired yet and the alarm is not cancelled.
 */
package com.garrorel.pcradio.domain.alarm;

public final class ResolveAlarmFallbackAllowanceUseCase {
    public final boolean invoke(boolean isFallbackEnabled, boolean isPlaybackActive, boolean isAlarmDue, boolean isFallbackAlreadyTriggered, boolean isAlarmCancelled) {
        if (!isFallbackEnabled) {
            return false;
        }
        if (isPlaybackActive) {
            return false;
        }
        if (!isAlarmDue) {
            return false;
        }
        if (isFallbackAlreadyTriggered) {
            return false;
        }
        return !isAlarmCancelled;
    }
}
