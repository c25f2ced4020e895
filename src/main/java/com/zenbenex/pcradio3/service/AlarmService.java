/*
 * Handles an alarm going off. It reads the AlarmModel from the start intent and disables and saves
 * a one-shot alarm. If the alarm is still enabled, it schedules it again through AlarmHelper. It
 * then broadcasts the firing and forwards the same action and extras to PCRadioService.
 */
package com.zenbenex.pcradio3.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.zenbenex.pcradio3.fragments.sectionalarm.AlarmHelper;
import com.zenbenex.pcradio3.fragments.sectionalarm.AlarmModel;

public class AlarmService extends Service {

    public static String TAG = AlarmService.class.getSimpleName();

    public static final String EVENT_ALARM_ACTIVATED = "AlarmService.EVENT_ALARM_ACTIVATED";

    public static final String FIELD_ALARM_ID = "AlarmService.FIELD_ALARM_ID";
    public static final String FIELD_ALARM_DATA = "AlarmService.FIELD_ALARM_DATA";

    public static final String ALARM = "alarm";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // The alarm extra is optional: the intent is still forwarded to PCRadioService when it
            // has no "alarm" extra.
            AlarmModel alarm = (AlarmModel) intent.getSerializableExtra(ALARM);
            if (alarm != null) {
                // This must run before the isEnabled check, so that a non-repeating alarm is not
                // scheduled again.
                disableIfNotRepeating(alarm);
                if (alarm.isEnabled) {
                    AlarmHelper.setAlarm(this, alarm);
                }
                broadcastAlarmActivated(alarm.id, alarm);
            }
            // The action and all extras are copied, so PCRadioService receives the same command
            // that started this service.
            Intent serviceIntent = new Intent(this, PCRadioService.class);
            serviceIntent.setAction(intent.getAction());
            serviceIntent.putExtras(intent);
            startService(serviceIntent);
        }

        return super.onStartCommand(intent, flags, startId);
    }


    private void broadcastAlarmActivated(int alarmId, AlarmModel alarm) {
        Intent intent = new Intent();
        intent.setAction(EVENT_ALARM_ACTIVATED);
        intent.putExtra(FIELD_ALARM_ID, alarmId);
        intent.putExtra(FIELD_ALARM_DATA, alarm);
        sendBroadcast(intent);
    }

    /**
     * Returns true when no day is set and the alarm was disabled; the alarm is saved either way.
     * For example, all repeatingDays false gives isEnabled false and true.
     */
    private boolean disableIfNotRepeating(AlarmModel alarm) {
        boolean ret = false;
        if (alarm != null) {
            boolean repeat = false;
            // ORs every day flag, so a single true day makes the alarm repeating.
            for (boolean day : alarm.repeatingDays) {
                repeat |= day;
            }
            if (!repeat) {
                alarm.isEnabled = false;
                ret = true;
            }

            alarm.save(this);
        }
        Log.e(TAG, "" + alarm);

        return ret;
    }
}
