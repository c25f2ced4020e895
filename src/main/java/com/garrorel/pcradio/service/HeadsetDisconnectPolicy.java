/*
 * Stateless rules for headset disconnects: whether to pause, and how many following audio-focus
 * losses to ignore. With resume disabled, a disconnect arms 3 ignored losses and a deadline 15,000
 * ms after the disconnect; with resume enabled both values are 0.
 */
package com.garrorel.pcradio.service;

import android.media.AudioManager;

final class HeadsetDisconnectPolicy {

    private static final long IGNORE_FOCUS_LOSS_WINDOW_MS = 15000L;
    private static final int IGNORE_FOCUS_LOSS_COUNT = 3;

    private HeadsetDisconnectPolicy() {}

    public static boolean shouldPauseOnDisconnect(boolean resumeEnabled, RadioService.PlaybackState state) {
        if (!resumeEnabled) {
            return false;
        }
        return state == RadioService.PlaybackState.PLAY || state == RadioService.PlaybackState.CONNECTING;
    }

    public static int nextIgnoreFocusLossCount(boolean resumeEnabled) {
        return resumeEnabled ? 0 : IGNORE_FOCUS_LOSS_COUNT;
    }

    public static int consumeIgnoreFocusLossCount(int current) {
        return Math.max(0, current - 1);
    }

    public static long nextIgnoreFocusLossUntilMs(boolean resumeEnabled, long nowMs) {
        return resumeEnabled ? 0L : nowMs + IGNORE_FOCUS_LOSS_WINDOW_MS;
    }

    /**
     * True only for the three focus-loss codes, and only when the user has not paused manually,
     * the disconnect time is not in the future and the count is above 0. Starting at 3 and lowered
     * once per ignored loss through consumeIgnoreFocusLossCount, the fourth loss is no longer
     * ignored.
     */
    public static boolean shouldIgnoreFocusLossForRecentHeadsetDisconnect(
            int focusChange,
            boolean pausedManually,
            long lastHeadsetDisconnectTs,
            long currentTime,
            int ignoreFocusLossCount
    ) {
        if (pausedManually) {
            return false;
        }
        if (lastHeadsetDisconnectTs > currentTime) {
            return false;
        }
        if (ignoreFocusLossCount <= 0) {
            return false;
        }
        return focusChange == AudioManager.AUDIOFOCUS_LOSS
                || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK;
    }
}
