/*
 * Steps through an ordered list of source candidates, returning -1 when none remain.
 */
package com.garrorel.pcradio.service;

public final class PlaybackSourceRecoveryPolicy {
    private PlaybackSourceRecoveryPolicy() {
    }

    /**
     * An out-of-range index is first treated as 0, so (5, 3) gives 1; the last index, such as (2,
     * 3), gives -1.
     */
    public static int resolveNextCandidateIndex(int currentIndex, int sourceCount) {
        if (sourceCount <= 0) {
            return -1;
        }
        int safeCurrentIndex = sanitizeCandidateIndex(currentIndex, sourceCount);
        if (safeCurrentIndex < 0) {
            return -1;
        }
        int nextIndex = safeCurrentIndex + 1;
        return nextIndex < sourceCount ? nextIndex : -1;
    }

    /**
     * A source count of zero or less gives -1.
     */
    public static int sanitizeCandidateIndex(int currentIndex, int sourceCount) {
        if (sourceCount <= 0) {
            return -1;
        }
        if (currentIndex < 0 || currentIndex >= sourceCount) {
            return 0;
        }
        return currentIndex;
    }
}
