/*
 * Names the single private preference file and the keys stored in it. The keys cover station and
 * country choice, update and reminder times, playback, buffering, equalizer, display, proxy and
 * language settings. getPrefs opens that file.
 */
package com.garrorel.pcradio;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {
    /**
     * shared prefs values
     */
    public static final String PREFS_NAME = "PCRadio";

    /**
     * The key strings are what is saved on the device, so changing a string loses its stored
     * value. The constant names can change freely.
     */
    public static final String PREFS_COUNTRY_ID = "currentCountryId";

    public static final String PREFS_LAST_STATION = "lastChannelId";
    public static final String PREFS_FAV_MODE = "favoriteMode";

    public static final String PREFS_LAST_REMAIND_TIME = "lastRemind";

    public static final String PREFS_LAST_UPDATE_TIME = "lastUpdateTime";

    /**
     * The stored key string differs from the constant's name, and the string is what existing
     * saved data uses.
     */
    public static final String PREF_INSTALL_TIME = "firstUpdateTime";

    public static final String PREFS_STREAM_QUALITY = "Quality";

    public static final String PREFS_TURNOFF_TIME = "turnoff_time";

    public static final String PREFS_LAST_TIMER = "prefs_last_timer";

    public static final String PREFS_BATTERY_WARNING_IGNORED = "prefs_battery_warning_ignored";

    public static final String PREFS_LAUNCH_COUNTER = "prefs_launch_counter";

    public static final String PREFS_LANG_CHANGE_INFO_SHOWED = "prefs_lang_change_info_showed";

    public static final String PREF_ENABLE_LOCKSCREEN_CONTROLS = "pref_enable_lockscreen_controls";
    public static final String PREF_LOCKSCREEN_IMAGE = "pref_lockscreen_image";
    public static final String PREF_SHOW_BUFFER_BAR = "pref_show_buffer_bar";
    public static final String PREF_HIRES_IMAGES = "pref_hires_images";
    public static final String PREF_EQ_ENABLED = "pref_eq_enabled";

    public static final String PREF_SELECTED_EQ = "pref_selected_eq";

    public static final String PREF_COMPRESSOR_ENABLED = "pref_compressor_enabled";

    public static final String PREF_EQ_PREAMP = "pref_eq_preamp";

    public static final String PREF_EQ_BANDWIDTH = "pref_eq_bandwidth";

    public static final String PREF_EQ_VOLUME = "pref_eq_volume";

    public static final String PREF_EQ_PARAM = "pref_eq_param_";

    public static final String PREF_RADIO_PLAYER = "pref_radio_player";

    public static final String PREF_DEV_BUFFER = "pref_audio_dev_buffer_size";

    public static final String PREF_NET_BUFFER = "pref_net_buffer_size";

    public static final String PREF_USE_FLOAT_POINT_AUDIO = "pref_use_float_point_audio";

    public static final String PREF_LOAD_IMAGES = "pref_load_images";

    public static final String PREF_PAUSE_ON_LOST_AUDIO_FOCUS = "pref_pause_on_lost_audio_focus";

    public static final String PREF_RESUME_ON_START = "pref_resume_on_start";

    public static final String PREF_STUCK_BUFFER_TIMEOUT = "pref_stuck_buffer_timeout";

    public static final String PREF_KEEP_TRYING_RECONNECT = "pref_keep_try_connect";

    public static final String PREF_AUTOMATIC_LIST_UPDATE = "pref_list_update";

    public static final String PREF_STOP_WHEN_UNPLUGGED = "pref_pause_on_unplug";

    public static final String PREF_SORT_BY_NAME = "pref_sort_by_name";
    public static final String PREF_GROUPS_IN_FAVS = "pref_groups_in_favs";
    /**
     * MyApp.getApplicationContext reads this key and treats a missing value as "System".
     */
    public static final String PREF_LANGUAGE = "pref_language";

    // proxy
    public static final String PREF_USE_PROXY = "use_proxy";
    public static final String PREF_PROXY_SERVER = "proxy_server";

    public static final String PREFS_LAST_MESSAGE_ID = "last_message_id";

    /**
     * MODE_PRIVATE keeps the file to this app. Every call names the same file, so all callers
     * share one set of values.
     */
    public static SharedPreferences getPrefs (Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
