/*
 * Turns an AlarmConfig into a single pending exact wake-up alarm that delivers
 * ACTION_ALARM_PLAYBACK to AlarmPlaybackReceiver. schedule always cancels first, then stops for a
 * null, disabled or station-less config, when exact alarms are not permitted, or when no trigger
 * time is found. Otherwise it computes the next trigger and sets it with RTC_WAKEUP. cancel and
 * schedule build intents with the same component, action and request code, so they address the
 * same PendingIntent.
 */
package com.garrorel.pcradio.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.garrorel.pcradio.utils.LogHelper;

import java.util.Calendar;

/**
 * Schedules the alarm through {@link AlarmManager} as an exact alarm that is allowed while idle.
 */
public class AlarmScheduler {

    private static final String TAG = "AlarmScheduler";
    /**
     * Shared by cancel and schedule; if the two differ, an alarm set by schedule can no longer be
     * cancelled.
     */
    private static final int REQUEST_CODE_WAKE = 3001;

    public static boolean canScheduleExactAlarms(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return false;
        }
        // Below VERSION_CODES.S no permission check is made and true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return alarmManager.canScheduleExactAlarms();
        }
        return true;
    }

    public static void cancel(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }

        Intent intent = new Intent(context, AlarmPlaybackReceiver.class);
        intent.setAction(AlarmPlaybackReceiver.ACTION_ALARM_PLAYBACK);
        // This intent has no extras; PendingIntent matching ignores extras, so it still matches
        // the one schedule created.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                REQUEST_CODE_WAKE,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        alarmManager.cancel(pendingIntent);
    }

    /**
     * Computes the next trigger time (epoch millis) respecting daysMask.
     * Returns -1 for a null config or when no enabled weekday is found.
     */
    public static long computeNextTrigger(AlarmConfig config) {
        if (config == null) {
            return -1;
        }
        Calendar now = Calendar.getInstance();
        Calendar candidate = Calendar.getInstance();
        // The candidate starts as today at hour:minute with seconds and milliseconds zeroed.
        candidate.set(Calendar.SECOND, 0);
        candidate.set(Calendar.MILLISECOND, 0);
        candidate.set(Calendar.HOUR_OF_DAY, config.hour);
        candidate.set(Calendar.MINUTE, config.minute);

        // One-shot: today if still ahead, otherwise tomorrow; with now 08:15 and alarm 07:00 it is
        // tomorrow 07:00, with now 06:30 it is today 07:00, and an alarm at exactly now goes to
        // tomorrow because of <=.
        if (config.daysMask == 0) {
            if (candidate.getTimeInMillis() <= now.getTimeInMillis()) {
                candidate.add(Calendar.DAY_OF_MONTH, 1);
            }
            return candidate.getTimeInMillis();
        }

        // Today plus the next seven days, so the same weekday a week later is also covered
        for (int i = 0; i <= 7; i++) {
            // Calendar.MONDAY(2)..SUNDAY(1) -> bit index 0..6 (Monday-first convention)
            int dow = candidate.get(Calendar.DAY_OF_WEEK);
            // Eight days are checked so a past time on the only enabled weekday still finds next
            // week; Monday-only mask 1 at Monday 08:00 with alarm 07:00 rejects i=0 and returns
            // i=7.
            if (isDayEnabled(config.daysMask, dow) && candidate.getTimeInMillis() > now.getTimeInMillis()) {
                return candidate.getTimeInMillis();
            }
            candidate.add(Calendar.DAY_OF_MONTH, 1);
            // Hour and minute are set again on each new day so every candidate stays at the
            // alarm's wall-clock time.
            candidate.set(Calendar.HOUR_OF_DAY, config.hour);
            candidate.set(Calendar.MINUTE, config.minute);
        }
        // Reached only when the mask is non-zero but has none of bits 0..6 set, for example 128.
        return -1;
    }

    public static void schedule(Context context, AlarmConfig config) {
        // Cancelling before the checks means a disabled or station-less config also clears any
        // alarm set earlier.
        cancel(context);

        if (config == null || !config.enabled || config.stationId <= 0) {
            return;
        }

        if (!canScheduleExactAlarms(context)) {
            LogHelper.w(TAG, "Exact alarms are not permitted, skipping schedule");
            return;
        }

        long triggerAtMillis = computeNextTrigger(config);
        // Catches the -1 from computeNextTrigger.
        if (triggerAtMillis <= 0) {
            return;
        }

        Intent intent = new Intent(context, AlarmPlaybackReceiver.class);
        intent.setAction(AlarmPlaybackReceiver.ACTION_ALARM_PLAYBACK);
        intent.putExtra(AlarmPlaybackReceiver.EXTRA_STATION_ID, config.stationId);
        intent.putExtra(AlarmPlaybackReceiver.EXTRA_DAYS_MASK, config.daysMask);
        intent.putExtra(AlarmPlaybackReceiver.EXTRA_HOUR, config.hour);
        intent.putExtra(AlarmPlaybackReceiver.EXTRA_MINUTE, config.minute);

        // FLAG_UPDATE_CURRENT puts the new extras into an existing matching PendingIntent, so the
        // receiver gets the current station and time.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                REQUEST_CODE_WAKE,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            LogHelper.e(TAG, "AlarmManager is null");
            return;
        }

        LogHelper.i(TAG, "Scheduling alarm at " + triggerAtMillis + " mask=" + config.daysMask
                + " station=" + config.stationId);

        // Fires once; repeating alarms are set again by AlarmPlaybackReceiver after each fire.
        alarmManager.setExactAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP,
                triggerAtMillis,
                pendingIntent);
    }

    private static boolean isDayEnabled(int daysMask, int calendarDayOfWeek) {
        // bit index 0..6 maps to Monday..Sunday
        int bit;
        // Example: Calendar.MONDAY (2) maps to bit 0, mask value 1; Calendar.SUNDAY (1) maps to
        // bit 6, mask value 64; any other value is also treated as Sunday.
        switch (calendarDayOfWeek) {
            case Calendar.MONDAY:
                bit = 0;
                break;
            case Calendar.TUESDAY:
                bit = 1;
                break;
            case Calendar.WEDNESDAY:
                bit = 2;
                break;
            case Calendar.THURSDAY:
                bit = 3;
                break;
            case Calendar.FRIDAY:
                bit = 4;
                break;
            case Calendar.SATURDAY:
                bit = 5;
                break;
            case Calendar.SUNDAY:
            default:
                bit = 6;
                break;
        }
        return (daysMask & (1 << bit)) != 0;
    }
}
