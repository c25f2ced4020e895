/*
 * Static helpers that store the media playlist's folder array and its sorting type in the
 * "playlist" shared preferences. The folder array is kept as a Gson JSON string.
 */
package com.zenbenex.pcradio3.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenbenex.pcradio3.PCRadioApp;
import com.google.gson.Gson;

public class MediaPlaylistSettings {
    private static Gson gson = new Gson();

    public static SharedPreferences getPreferences(Context context, int flags) {
        return context.getSharedPreferences("playlist", flags);
    }

    public static String[] loadPlaylistFiles(Context context) {
        SharedPreferences prefs = getPreferences(context, 0);
        // The default value is the app's recording directory. With nothing stored, it is turned
        // into JSON and parsed back, giving a one-element array.
        String[] value = new String[]{PCRadioApp.getInstance().getSettings().getRecordingDir()};
        String str = prefs.getString("pref_playlist_files", gson.toJson(value));
        value = gson.fromJson(str, String[].class);
        return value;
    }

    public static void savePlaylistFiles(Context context, String[] list) {
        if (list != null) {
            SharedPreferences prefs = getPreferences(context, 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("pref_playlist_files", gson.toJson(list));
            // commit writes synchronously, so a rescan right after this call reads the new
            // folders.
            editor.commit();
        }
    }

    /**
     * defValue is returned when no sorting type has been saved.
     */
    public static int loadPlaylistSortingType(Context context, int defValue) {
        SharedPreferences prefs = getPreferences(context, 0);
        return prefs.getInt("playlist_sorting_type", defValue);
    }

    public static void savePlaylistSortingType(Context context, int sortingType) {
        SharedPreferences prefs = getPreferences(context, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("playlist_sorting_type", sortingType);
        editor.commit();
    }


}
