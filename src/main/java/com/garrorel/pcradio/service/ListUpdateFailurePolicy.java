package com.garrorel.pcradio.service;

public final class ListUpdateFailurePolicy {

    private ListUpdateFailurePolicy() {
    }

    /**
     * Returns true for the last host attempt in the sequence.
     * If maxCount <= 0, the failure is always considered terminal.
     */
    public static boolean shouldRecordHostAttemptFailure(int attemptIndex, int maxCount) {
        // Example: maxCount 3 gives false for indices 0 and 1, true for 2 and any higher index.
        return maxCount <= 0 || attemptIndex >= maxCount - 1;
    }
}
