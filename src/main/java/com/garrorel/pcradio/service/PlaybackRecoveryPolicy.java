/*
 * Static rules for retrying the same stream source before giving up on it.
 */
package com.garrorel.pcradio.service;

final class PlaybackRecoveryPolicy {

    private PlaybackRecoveryPolicy() {
    }

    /**
     * One eighth of the reconnect delay, clamped to 750 to 2500 ms: 10000 gives 1250, 4000 gives
     * 750, 40000 gives 2500.
     */
    public static int resolveSameSourceRetryDelayMs(int reconnectDelayMs) {
        int computed = reconnectDelayMs / 8;
        return Math.max(750, Math.min(2500, computed));
    }

    /**
     * Allows a single same-source retry, only for error code 3 on an active, retryable source.
     */
    public static boolean shouldRetrySameSource(boolean hasActiveUrl,
                                                int errorCode,
                                                boolean isRetryableSource,
                                                int currentAttempts) {
        return hasActiveUrl
                && errorCode == 3
                && isRetryableSource
                && currentAttempts < 1;
    }
}
