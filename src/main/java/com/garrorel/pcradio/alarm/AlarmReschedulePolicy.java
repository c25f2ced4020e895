/*
 * Only boot completion, package replacement, time change and time-zone change qualify, and only
 * for a non-null config that is enabled and has a positive station id.
 */
package com.garrorel.pcradio.alarm;

import android.content.Intent;

/**
 * Decides when a persisted alarm must be (re)scheduled after system events.
 */
public final class AlarmReschedulePolicy {

    private AlarmReschedulePolicy() {
    }

    public static boolean isRescheduleAction(String action) {
        return Intent.ACTION_BOOT_COMPLETED.equals(action)
                || Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)
                || Intent.ACTION_TIME_CHANGED.equals(action)
                || Intent.ACTION_TIMEZONE_CHANGED.equals(action);
    }

    public static boolean shouldReschedule(String action, AlarmConfig config) {
        return isRescheduleAction(action) && config != null && config.enabled && config.hasStation();
    }
}
