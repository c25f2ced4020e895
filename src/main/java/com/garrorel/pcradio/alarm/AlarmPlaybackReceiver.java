/*
 * Handles the broadcast an exact alarm delivers: other actions are ignored, the station, days mask
 * and time are read from extras, and nothing happens without a positive station id. Before
 * playing, it reloads the persisted alarm and either schedules the next repeat through
 * AlarmScheduler or stores a fired one-shot alarm as disabled. It then looks up the station title,
 * reads the saved stream quality, raises media volume to maximum and calls
 * RadioServiceHelper.playStreamFromAlarm.
 */
package com.garrorel.pcradio.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.garrorel.pcradio.Prefs;
import com.garrorel.pcradio.data.RadioList;
import com.garrorel.pcradio.data.RadioStation;
import com.garrorel.pcradio.service.RadioServiceHelper;
import com.garrorel.pcradio.utils.LogHelper;

import java.util.Locale;

/**
 * Receives exact alarm broadcasts and starts the selected station stream
 * ({@link #ACTION_ALARM_PLAYBACK} from {@link AlarmScheduler}).
 */
public class AlarmPlaybackReceiver extends BroadcastReceiver {

    private static final String TAG = "AlarmPlaybackReceiver";

    /**
     * AlarmScheduler puts this action on both its scheduling and its cancelling intent, and
     * PendingIntent matching compares actions, so both must keep using this constant.
     */
    public static final String ACTION_ALARM_PLAYBACK = "com.garrorel.pcradio.ALARM_PLAYBACK";

    /**
     * Keys written by AlarmScheduler.schedule; onReceive falls back to -1, 0, 7 and 0 when one is
     * missing.
     */
    public static final String EXTRA_STATION_ID = "extra_station_id";
    public static final String EXTRA_DAYS_MASK = "extra_days_mask";
    public static final String EXTRA_HOUR = "extra_hour";
    public static final String EXTRA_MINUTE = "extra_minute";

    /**
     * Maximize media volume before starting the alarm playback so speakers are not muted.
     */
    private void maximizeVolume(Context context) {
        // A failure is only logged, so playback still starts at the current volume.
        try {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (am != null) {
                am.setStreamVolume(AudioManager.STREAM_MUSIC,
                        am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            }
        } catch (Exception e) {
            LogHelper.e(TAG, "Failed to set volume to max", e.getMessage());
        }
    }

    public static boolean shouldHandleAction(String action) {
        return ACTION_ALARM_PLAYBACK.equals(action);
    }

    /**
     * Yields an empty string instead of null for an unknown station or a missing name.
     */
    public static String resolveStationTitle(RadioStation station) {
        return station != null && station.name != null ? station.name : "";
    }

    /**
     * Returns the alarm config to persist after a fire, or null when the alarm should not be
     * rescheduled or persisted. A one-shot alarm is returned disabled.
     */
    public static AlarmConfig resolveConfigAfterFire(AlarmConfig current) {
        // Null tells onReceive to neither reschedule nor write anything.
        if (current == null || !current.enabled) {
            return null;
        }
        if (current.repeats()) {
            return current;
        }
        // Example: enabled 07:00 with mask 0 comes back as 07:00 mask 0 disabled, which onReceive
        // persists instead of scheduling.
        return new AlarmConfig(
                current.hour,
                current.minute,
                current.stationId,
                current.daysMask,
                false);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !shouldHandleAction(intent.getAction())) {
            return;
        }

        int stationId = intent.getIntExtra(EXTRA_STATION_ID, -1);
        int daysMask = intent.getIntExtra(EXTRA_DAYS_MASK, 0);
        int alarmHour = intent.getIntExtra(EXTRA_HOUR, 7);
        int alarmMinute = intent.getIntExtra(EXTRA_MINUTE, 0);

        LogHelper.i(TAG, String.format(Locale.US,
                "Alarm fired station=%d daysMask=%d %02d:%02d",
                stationId, daysMask, alarmHour, alarmMinute));

        // The persisted config is left untouched on this early return.
        if (stationId <= 0) {
            return;
        }

        // The follow-up uses the stored config, while the station played is still the one from the
        // intent extras.
        AlarmConfig persisted = AlarmConfig.load(context);
        AlarmConfig afterFire = resolveConfigAfterFire(persisted);
        if (afterFire != null) {
            if (afterFire.enabled) {
                // No persist is needed here because a repeating result is the config just loaded.
                AlarmScheduler.schedule(context, afterFire);
            } else {
                afterFire.persist(context);
            }
        }

        String radioTitle = resolveStationTitle(RadioList.getInstance().getStation(stationId));
        int quality = RadioList.normalizeUiStreamQuality(
                Prefs.getPrefs(context).getInt("Quality", 3));
        maximizeVolume(context);
        RadioServiceHelper.playStreamFromAlarm(context, stationId, quality, radioTitle);
    }
}
