/*
 * Remembers a station across an ad break and whether focus was lost meanwhile. begin arms the
 * tracking, recordFocusLoss marks an interruption, and finish decides on recovery and then resets.
 */
package com.garrorel.pcradio.domain.player

class ResolveAdPlaybackRecoveryUseCase {
    private var stationId: Int? = null
    private var wasInterrupted = false

    fun begin(
        stationId: Int?,
        isAdActive: Boolean,
        isRecoveryEnabled: Boolean,
    ) {
        // Stores null unless an ad is active and recovery is enabled, which leaves tracking
        // disarmed.
        this.stationId = stationId.takeIf { isAdActive && isRecoveryEnabled }
        wasInterrupted = false
    }

    fun cancel() {
        stationId = null
        wasInterrupted = false
    }

    fun recordFocusLoss() {
        if (stationId != null) {
            wasInterrupted = true
        }
    }

    fun finish(
        stationId: Int?,
        isAdActive: Boolean,
        isRecoveryEnabled: Boolean,
    ): Boolean {
        val shouldRecover =
            this.stationId != null && this.stationId == stationId && wasInterrupted && !isAdActive && isRecoveryEnabled
        // Resets state whatever the result, so each begin yields at most one positive decision.
        cancel()
        return shouldRecover
    }
}
