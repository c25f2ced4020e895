/*
 * Holds app-wide constants: store and site addresses, notification and station-list download
 * addresses with mirrors, local file paths for the station list, subscription product ids and the
 * list update interval.
 */
package com.garrorel.pcradio;

import com.garrorel.pcradio.utils.FileUtils;

import m2.j_2;

public final class Dependence
{
    public static final String APP_NAME                     = "com.garrorel.pcradio";
    public static final String APP_URL                      = "market://details?id=" + APP_NAME;

    public static final String MORE_APPS_URL                = "https://play.google.com/store/apps/developer?id=ExampleDeveloper";
    public static final String SITE_URL                     = "http://radio-app.example/";
    public static final String PRIVACY_POLICY_URL           = SITE_URL+"privacy_policy/privacy_policy_en";

    public static final String META_URL                     = "http://meta.radio-app.example";

    public static final String PRIME_MESSAGE_NEW_URL        = "http://stream.radio-app.example/list/message/notifications_v2.json";
    public static final String SECOND_MESSAGE_NEW_URL       = "http://stream.radio-mirror.example/list/message/notifications_v2.json";

    public static final String[] LIST_URLS = {
            "http://stream.radio-app.example/list/GetZipList.php",
            "http://stream.radio-mirror.example/list/GetZipList.php",
            "http://radio-backup.example/list/GetZipList.php"
    };
    public static final String DIRECT_LIST_URL              = "http://stream.radio-app.example/list/list_ru/list_old_ru.zip";

    /**
     * This is worked out when the class first loads and calls MyApp.getContext(), so it works only
     * after MyApp.onCreate has set the instance. Before that, getContext() returns null and class
     * setup fails.
     */
    public static final String FILES_BASE_DIR               = MyApp.getContext().getFilesDir().getAbsolutePath()+"/";
    /**
     * Both list files sit in the app's private files directory held in FILES_BASE_DIR.
     */
    public static final String RADIO_LIST_NEW_FILE          = j_2.n(FILES_BASE_DIR, "list.json");
    public static final String RADIO_LIST_ZIP_FILE          = j_2.n(FILES_BASE_DIR, "radio_list.zip");

    public static final String MONTH_SUBSCRIBE_ID           = "month_radio_subscribe";
    public static final String YEAR_SUBSCRIBE_ID            = "year_radio_subscribe";

    // one day in milliseconds
    public static final long UPDATE_INTERVAL = 1000 * 60 * 60 * 24;

    public Dependence()
    {
        FileUtils.checkDir(RADIO_LIST_NEW_FILE);
    }
}
