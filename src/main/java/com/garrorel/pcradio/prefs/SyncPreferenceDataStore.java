/*
 * Wraps a SharedPreferences instance with typed getters that read straight through, and putters
 * that each open a new editor and commit it at once, so a value is stored before the put method
 * returns.
 */
package com.garrorel.pcradio.prefs;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * Data store that syncs preferences to SharedPreferences synchronously.
 */
@SuppressLint("ApplySharedPref")
public class SyncPreferenceDataStore {

    private final SharedPreferences prefs;

    public SyncPreferenceDataStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return prefs.getFloat(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    /**
     * A missing key yields the given defaultValues set itself.
     */
    public Set<String> getStringSet(String key, Set<String> defaultValues) {
        return prefs.getStringSet(key, defaultValues);
    }

    /**
     * commit blocks the calling thread until the write finishes, and its success flag is dropped;
     * several putters called in a row make one separate write per key.
     */
    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    public void putFloat(String key, float value) {
        prefs.edit().putFloat(key, value).commit();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public void putStringSet(String key, Set<String> values) {
        prefs.edit().putStringSet(key, values).commit();
    }
}
