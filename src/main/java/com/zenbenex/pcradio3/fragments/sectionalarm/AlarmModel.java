/*
 * Holds one alarm's settings and persists them as Gson JSON in the private "alarm"
 * SharedPreferences, one entry per id. Subclasses supply the service Intent that AlarmHelper wraps
 * in a PendingIntent. save writes the current fields, and loadAlarm rebuilds a given subclass from
 * that JSON.
 */
package com.zenbenex.pcradio3.fragments.sectionalarm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.io.Serializable;

public abstract class AlarmModel implements Serializable {

    /**
     * Static fields are skipped by Gson by default, so this instance and the day constants are
     * never written into the JSON.
     */
    private static Gson gson = new Gson();

    /**
     * Day constants index repeatingDays; Sunday is 0 to match AlarmHelper's DAY_OF_WEEK minus one.
     */
    public static final int SUNDAY = 0;
    public static final int MONDAY = 1;
    public static final int TUESDAY = 2;
    public static final int WEDNESDAY = 3;
    public static final int THURSDAY = 4;
    public static final int FRDIAY = 5;
    public static final int SATURDAY = 6;

    /**
     * -1 until a real id is assigned; it forms both the preference key and the PendingIntent
     * request code.
     */
    public int id = -1;
    public int streamId;
    public boolean isEnabled;
    public int timeHour;
    public int timeMinute;
    public long timerTimestamp;
    public boolean[] repeatingDays = new boolean[7];

    public abstract Intent getIntent(Context context);

    public void setRepeatingDay(int day, boolean enabled) {
        this.repeatingDays[day] = enabled;
    }

    public boolean getRepeatingDay(int day) {
        return this.repeatingDays[day];
    }

    public void save(Context context) {
        String json = gson.toJson(this);
        writeAlarmData(context, id, json);
    }

    private static void writeAlarmData(Context context, int id, String s) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("alarm_data_:" + id, s);
        // commit writes synchronously, so the data is stored before save returns.
        editor.commit();
    }

    public static <T> T loadAlarm(Context context, int id, Class<T> cls) {
        T model = null;
        String s = readAlarmData(context, id);
        if (s != null) {
            try {
                model = gson.fromJson(s, cls);
            } catch (Exception ex) {
                // JSON that cannot be parsed is deleted (a null value removes the key), so later
                // loads return null rather than failing again.
                writeAlarmData(context, id, null);
            }
        }
        return model;
    }

    private static String readAlarmData(Context context, int id) {
        SharedPreferences preferences = getPreferences(context);
        String result = preferences.getString("alarm_data_:" + id, null);
        return result;
    }

    private static SharedPreferences getPreferences(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("alarm", 0);
        return preferences;
    }

    @Override
    public String toString() {
        return gson.toJson(this);
    }

}
