package com.garrorel.pcradio.alarm;

import android.content.Context;
import android.content.SharedPreferences;

import com.garrorel.pcradio.Prefs;
import com.garrorel.pcradio.data.RadioList;
import com.garrorel.pcradio.data.RadioStation;

/**
 * Immutable alarm settings plus helpers to read them from {@link SharedPreferences}.
 * The scheduling/receiver layers consume {@code hour}, {@code minute},
 * {@code stationId} and {@code daysMask}.
 *
 * {@code stationId} identifies the selected station in {@link RadioList}; when the alarm fires,
 * it is handed to {@code RadioServiceHelper.playStreamFromAlarm}.
 *
 * {@code daysMask} is a bitmask of weekdays; bit 0 is Monday ... bit 6 is Sunday.
 * A non-zero mask means the alarm repeats on those weekdays; zero means a one-shot alarm.
 */
public class AlarmConfig {

    public final int hour;
    public final int minute;
    public final int stationId;
    public final int daysMask;
    public final boolean enabled;

    public AlarmConfig(int hour, int minute, int stationId, int daysMask, boolean enabled) {
        this.hour = hour;
        this.minute = minute;
        this.stationId = stationId;
        this.daysMask = daysMask;
        this.enabled = enabled;
    }

    /**
     * Human-readable name of the station that will be played when the alarm fires, or null
     * when no station is selected or it is not found in the station catalog.
     */
    public static String getStationName(Context context, int stationId) {
        // Zero and negative ids, including the -1 default from load(), mean no station, so the
        // catalog is never queried for them.
        if (stationId <= 0) {
            return null;
        }
        RadioStation station = RadioList.getInstance().getStation(stationId);
        return station != null ? station.name : null;
    }

    /** Loads the currently persisted {@link AlarmConfig} from shared preferences. */
    public static AlarmConfig load(Context context) {
        SharedPreferences sp = Prefs.getPrefs(context);
        // These defaults apply until something is saved: 07:00, no station (-1), one-shot (mask
        // 0), disabled.
        int hour = sp.getInt("pref_alarm_hour", 7);
        int minute = sp.getInt("pref_alarm_minute", 0);
        int stationId = sp.getInt("pref_alarm_station_id", -1);
        int daysMask = sp.getInt("pref_alarm_days_mask", 0);
        boolean enabled = sp.getBoolean("pref_alarm_enabled", false);
        return new AlarmConfig(hour, minute, stationId, daysMask, enabled);
    }

    /** Returns the persisted config with its station replaced, leaving the rest untouched. */
    public static AlarmConfig withStation(Context context, int stationId) {
        // Starts from the stored values, not from any in-memory instance, so only stationId
        // differs from what is persisted.
        AlarmConfig current = load(context);
        return new AlarmConfig(current.hour, current.minute, stationId, current.daysMask, current.enabled);
    }

    /** A station is selected once {@code stationId} is positive. */
    public boolean hasStation() {
        return stationId > 0;
    }

    /**
     * Persists the given config. A non-positive {@code stationId} (none selected) forces the
     * alarm to be stored as disabled.
     */
    public void persist(Context context) {
        // The stored enabled flag is enabled && hasStation(), so it can differ from this.enabled;
        // apply() writes in the background.
        Prefs.getPrefs(context).edit()
                .putInt("pref_alarm_hour", hour)
                .putInt("pref_alarm_minute", minute)
                .putInt("pref_alarm_station_id", stationId)
                .putInt("pref_alarm_days_mask", daysMask)
                .putBoolean("pref_alarm_enabled", enabled && hasStation())
                .apply();
    }

    /** Whether this alarm repeats on at least one weekday. */
    public boolean repeats() {
        // Any set bit counts, e.g. mask 31 (bits 0..4) repeats Monday to Friday.
        return daysMask != 0;
    }
}
