/*
 * Schedules alarm-clock and timer wake-ups through AlarmManager and relays alarm-fired broadcasts
 * to a listener. The static scheduling methods follow one sequence: build a service PendingIntent
 * keyed by the model's id, cancel whatever that intent had scheduled, compute the next trigger
 * time, schedule it, and persist the model with its updated timerTimestamp. An instance exists
 * only to receive the activation broadcast: it registers its receiver in the constructor and must
 * be released with unregister.
 */
package com.zenbenex.pcradio3.fragments.sectionalarm;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import java.util.Calendar;

public class AlarmHelper {

    private Context context;
    private EventReceiver receiver;
    /**
     * Read by EventReceiver on every broadcast, so it can be changed or cleared after
     * construction; while it is null, events are dropped.
     */
    AlarmEventsListener listener;

    /**
     * Creates alarm helper and automatically registers to alarm service's events
     * @param ctx Activity context
     * @param listener Events listener
     */
    public AlarmHelper(Context ctx, AlarmEventsListener listener) {
        this.context = ctx;
        this.listener = listener;
        this.receiver = new EventReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("AlarmService.EVENT_ALARM_ACTIVATED");
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps
        // are not delivered to it; older releases use the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Method needs to be called when disposing component
     */
    public void unregister() {
        // Must be paired with the constructor's registration on the same context; Android throws
        // IllegalArgumentException if the receiver is not registered, for example on a second
        // call.
        context.unregisterReceiver(receiver);
    }

    /**
     * Sets alarm
     * @param context Context object
     * @param alarmModel Data model for alarm clock
     */
    public static void setAlarm(Context context, AlarmModel alarmModel) {
        PendingIntent pendingIntent = createPendingIntent(context, alarmModel);
        // Cancelling first means an edited alarm loses its old trigger time, and a disabled model
        // ends with nothing scheduled at all.
        cancelAlarm(context, pendingIntent);
        // -1 means no one-shot time; only the one-shot branch below sets a real timestamp.
        alarmModel.timerTimestamp = -1;

        if (alarmModel.isEnabled) {
            Calendar currentCalendar = Calendar.getInstance();
            boolean sheduled = false;

            // search current week
            for (int i = 1; i <= 7; i++) {
                if (alarmModel.repeatingDays[i-1]) {
                    Calendar alarmCalendar = Calendar.getInstance();
                    alarmCalendar.set(Calendar.HOUR_OF_DAY, alarmModel.timeHour);
                    alarmCalendar.set(Calendar.MINUTE, alarmModel.timeMinute);
                    alarmCalendar.set(Calendar.SECOND, 0);
                    alarmCalendar.add(Calendar.DAY_OF_YEAR, i - alarmCalendar.get(Calendar.DAY_OF_WEEK));
                    if (alarmCalendar.getTimeInMillis() > currentCalendar.getTimeInMillis()) {
                        scheduleAlarm(context, alarmCalendar, pendingIntent);
                        sheduled = true;
                        break;
                    }
                }
            }
            // go to next circle and search from first day
            if (!sheduled) {
                for (int i = 1; i <= 7; i++) {
                    if (alarmModel.repeatingDays[i-1]) {
                        Calendar alarmCalendar = Calendar.getInstance();
                        alarmCalendar.set(Calendar.HOUR_OF_DAY, alarmModel.timeHour);
                        alarmCalendar.set(Calendar.MINUTE, alarmModel.timeMinute);
                        alarmCalendar.set(Calendar.SECOND, 0);
                        alarmCalendar.add(Calendar.DAY_OF_YEAR, i - alarmCalendar.get(Calendar.DAY_OF_WEEK));
                        if (alarmCalendar.getTimeInMillis() < currentCalendar.getTimeInMillis()) {
                            alarmCalendar.add(Calendar.WEEK_OF_YEAR, 1);
                        }
                        if (alarmCalendar.getTimeInMillis() > currentCalendar.getTimeInMillis()) {
                            scheduleAlarm(context, alarmCalendar, pendingIntent);
                            sheduled = true;
                            break;
                        }
                    }
                }
            }
            // check one shoot
            if (!sheduled) {
                Calendar alarmCalendar = Calendar.getInstance();
                alarmCalendar.set(Calendar.HOUR_OF_DAY, alarmModel.timeHour);
                alarmCalendar.set(Calendar.MINUTE, alarmModel.timeMinute);
                alarmCalendar.set(Calendar.SECOND, 0);
                if (alarmCalendar.getTimeInMillis() < currentCalendar.getTimeInMillis()) {
                    alarmCalendar.add(Calendar.DAY_OF_YEAR, 1);
                }
                alarmModel.timerTimestamp = alarmCalendar.getTimeInMillis();
                scheduleAlarm(context, alarmCalendar, pendingIntent);
            }
        }
        // Saved even when the model is disabled, so the stored timerTimestamp is reset to -1 along
        // with the cancelled alarm.
        alarmModel.save(context);
    }

    public static void setTimerAlarm(Context context, AlarmModel alarmModel) {
        PendingIntent pendingIntent = createPendingIntent(context, alarmModel);
        cancelAlarm(context, pendingIntent);
        alarmModel.timerTimestamp = -1;

        if (alarmModel.isEnabled) {
            // A timer ignores repeatingDays and always targets the next occurrence of hour:minute.
            Calendar alarmCalendar = timeToCalendar(alarmModel.timeHour, alarmModel.timeMinute);
            alarmModel.timerTimestamp = alarmCalendar.getTimeInMillis();
            scheduleAlarm(context, alarmCalendar, pendingIntent);
        }
        alarmModel.save(context);
    }

    /**
     * Returns today at hour:minute:00, or the same time tomorrow if that moment has already
     * passed. At 23:30, an input of 7 and 15 gives tomorrow 07:15.
     */
    public static Calendar timeToCalendar(int hour, int minute) {
        Calendar currentCalendar =Calendar.getInstance();
        Calendar alarmCalendar = Calendar.getInstance();
        alarmCalendar.set(Calendar.HOUR_OF_DAY, hour);
        alarmCalendar.set(Calendar.MINUTE, minute);
        alarmCalendar.set(Calendar.SECOND, 0);
        if (alarmCalendar.getTimeInMillis() < currentCalendar.getTimeInMillis()) {
            alarmCalendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        return alarmCalendar;
    }

    @SuppressLint("NewApi")
    private static void scheduleAlarm(Context context, Calendar alarmCalendar, PendingIntent intent) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // From API 19, AlarmManager.set may deliver late, so setExact is used to keep the alarm on
        // time; RTC_WAKEUP works in wall-clock time and wakes the device.
        if (Build.VERSION.SDK_INT >= 19) {
            am.setExact(AlarmManager.RTC_WAKEUP, alarmCalendar.getTimeInMillis(), intent);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, alarmCalendar.getTimeInMillis(), intent);
        }
        Log.i("Alarm setted", "" + alarmCalendar);
    }

    private static void cancelAlarm(Context context, PendingIntent intent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(intent);
    }

    private static PendingIntent createPendingIntent(Context context, AlarmModel alarmModel) {
        // The model id is the request code, so recreating the intent for the same model resolves
        // to the same PendingIntent; that lets cancelAlarm remove an earlier schedule, and
        // FLAG_UPDATE_CURRENT replaces its extras with the current ones.
        return PendingIntent.getService(context, alarmModel.id, alarmModel.getIntent(context), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public interface AlarmEventsListener {
        void onAlarmActivated(int id, AlarmModel model);
    }

    public static class EventReceiver extends BroadcastReceiver {

        final AlarmHelper helper;

        public EventReceiver(AlarmHelper helper) {
            this.helper = helper;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String event = intent.getAction();
            if (helper.listener == null) {
                return;
            }
            switch (event) {
                case "AlarmService.EVENT_ALARM_ACTIVATED":
                    // -1 is returned when the broadcast carries no id; the model extra is passed
                    // as is and may be null.
                    int alarmId = intent.getIntExtra("AlarmService.FIELD_ALARM_ID", -1);
                    AlarmModel model = (AlarmModel) intent.getSerializableExtra("AlarmService.FIELD_ALARM_DATA");
                    helper.listener.onAlarmActivated(alarmId, model);
                    break;
                default:
                    break;
            }
        }

    }

}
