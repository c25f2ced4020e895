/*
 * Decides when the radio service must run in the foreground, from the intent action, an extra
 * flag, the SDK level and the playback state.
 */
package com.garrorel.pcradio.service;

import android.os.Build;

public final class RadioForegroundPolicy {

    public static final String EXTRA_REQUIRE_FOREGROUND = "extra_require_foreground";

    private RadioForegroundPolicy() {
    }

    /**
     * Only these four play and autostart actions count; null and any other action return false.
     */
    public static boolean isForegroundStartAction(String action) {
        if (action == null) {
            return false;
        }
        switch (action) {
            case "com.garrorel.pcradio.ACTION_PLAY_STREAM":
            case "com.garrorel.pcradio.ACTION_PLAY_NEXT_STREAM":
            case "com.garrorel.pcradio.ACTION_PLAY_PREV_STREAM":
            case "com.garrorel.pcradio.ACTION_AUTOSTART":
                return true;
            default:
                return false;
        }
    }

    /**
     * All three must hold: the flag set, API level 26 (O) or later, and one of the four actions.
     */
    public static boolean needsForegroundStart(String action, boolean requireForeground, int sdkInt) {
        return requireForeground && sdkInt >= Build.VERSION_CODES.O && isForegroundStartAction(action);
    }

    /**
     * Any state other than STOPPED enters the foreground whatever the action. When stopped, the
     * extra flag alone is enough; otherwise the action decides, and a null action means no.
     */
    public static boolean shouldEnterForeground(RadioService.PlaybackState state,
                                                String action,
                                                boolean requireForegroundExtra) {
        if (state != RadioService.PlaybackState.STOPPED) {
            return true;
        }
        if (requireForegroundExtra) {
            return true;
        }
        if (action == null) {
            return false;
        }
        return isForegroundStartAction(action);
    }
}
