/*
 * Reloads the persisted alarm on each broadcast and schedules it again when AlarmReschedulePolicy
 * agrees; a null intent gives a null action, which the policy rejects.
 */
package com.garrorel.pcradio.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garrorel.pcradio.utils.LogHelper;

/**
 * Restores the exact alarm after device reboot, app update or system time/timezone changes.
 */
public class AlarmRescheduleReceiver extends BroadcastReceiver {

    private static final String TAG = "AlarmRescheduleReceiver";

    public static boolean isSupportedAction(String action) {
        return AlarmReschedulePolicy.isRescheduleAction(action);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent != null ? intent.getAction() : null;
        AlarmConfig config = AlarmConfig.load(context);
        if (!AlarmReschedulePolicy.shouldReschedule(action, config)) {
            // Logged the same way whether the action or the config caused the skip.
            LogHelper.i(TAG, "Skip reschedule for action=" + action + ", no enabled alarm");
            return;
        }

        LogHelper.i(TAG, "Rescheduling alarm after action=" + action);
        // AlarmScheduler.schedule cancels the pending alarm first, so repeated broadcasts leave at
        // most one pending alarm.
        AlarmScheduler.schedule(context.getApplicationContext(), config);
    }
}
