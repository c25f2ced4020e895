/*
 * Delays the media-session pause by a fixed 1,500 ms debounce, but only when the service is not
 * stopped on pause.
 */
package com.garrorel.pcradio.service;

final class MediaSessionPausePolicy {

    private static final long PAUSE_DEBOUNCE_MS = 1500L;

    private MediaSessionPausePolicy() {}

    public static boolean shouldDelayMediaSessionPause(boolean stopServiceOnPause) {
        return !stopServiceOnPause;
    }

    public static long pauseDebounceMs() {
        return PAUSE_DEBOUNCE_MS;
    }
}
