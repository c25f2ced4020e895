/*
 * Runs the sleep timer as two alarms. setSleepTimer first clears any earlier ones through
 * cancelSleepTimer, then sets a fadeout broadcast 30 seconds before a stop broadcast, both aimed
 * at this receiver. onReceive tells the two apart by intent action and hands them to
 * RadioServiceHelper. setAlarm and cancelAlarm build matching PendingIntents, which is what lets a
 * cancel find an alarm that was already set.
 */
package com.garrorel.pcradio.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.garrorel.pcradio.service.RadioServiceHelper;
import com.garrorel.pcradio.utils.LogHelper;

public class AlarmReceiver extends BroadcastReceiver
{
    private static final String TAG = "AlarmReceiver";

    /**
     * onReceive compares the received intent's action to these two strings, so each alarm is tied
     * to exactly one of them.
     */
    public static final String ALARM_ACTION_FADEOUT = "com.garrorel.pcradio.ALARM_ACTION_FADEOUT";
    public static final String ALARM_ACTION_STOP = "com.garrorel.pcradio.ALARM_ACTION_STOP";

    /**
     * Matches with request code 0 and no type, as the alarms from setAlarm use.
     */
    private static void cancelAlarm(Context ctx, String action)
    {
        AlarmManager alarmMgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ctx, AlarmReceiver.class);
        intent.setAction(action);
        intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(ctx, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmMgr.cancel(alarmIntent);
    }

    public static void cancelSleepTimer(Context ctx)
    {
        cancelAlarm(ctx, ALARM_ACTION_FADEOUT);
        cancelAlarm(ctx, ALARM_ACTION_STOP);
    }

    /**
     * Uses the elapsedRealtime clock because setAlarm schedules with ELAPSED_REALTIME_WAKEUP, so
     * the two must share a time base; for example, an offset of 60000 gives a time one minute from
     * now.
     */
    public static long getAlarmTime(long timeOffset)
    {
        return SystemClock.elapsedRealtime() + timeOffset;
    }

    private static void setAlarm(Context ctx, String action, long millis)
    {
        AlarmManager alarmMgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ctx, AlarmReceiver.class);
        intent.setAction(action);
        intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        // PendingIntent matching compares the action, so fadeout and stop never replace each
        // other, and cancelAlarm matches them with request code 0 and no type.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(ctx, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        long timeOffset = getAlarmTime(millis);
        // Clears any alarm still registered with a matching intent before the new one is set.
        alarmMgr.cancel(alarmIntent);
        // Exact and allowed while idle, so the timer still fires on time when the device is in
        // Doze.
        alarmMgr.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, timeOffset, alarmIntent);
    }

    public static void setSleepTimer(Context ctx, long sleepTimeMillis)
    {
        cancelSleepTimer(ctx);
        // Fadeout is due 30000 ms before stop. For sleepTimeMillis 600000, fadeout is at
        // now+570000 and stop at now+600000. Below 30000, the fadeout time is already in the past.
        setAlarm(ctx, ALARM_ACTION_FADEOUT, sleepTimeMillis - 30000L);
        setAlarm(ctx, ALARM_ACTION_STOP, sleepTimeMillis);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        try
        {
            LogHelper.d(TAG, "onReceive " + intent);
            // A null action throws here and ends up in the catch, so neither call is made; any
            // other action is ignored.
            if (intent.getAction().equals(ALARM_ACTION_FADEOUT))
                RadioServiceHelper.sleepTimerFadeout(context, true);
            else if (intent.getAction().equals(ALARM_ACTION_STOP))
                RadioServiceHelper.stopPlayback(context, true);
            clearAbortBroadcast();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
