package com.garrorel.pcradio.player

/**
 * Player volume bookkeeping:
 * - [fraction] is the current volume level.
 * - [requestedFraction] is the last locally requested value that has not yet
 *   been confirmed by an observed report.
 */
internal class PlayerVolumeState {
    var fraction: Float = 1f
        private set
    private var requestedFraction: Float? = null
    private var observedFraction: Float? = null
    /** Number of requested writes that have not completed yet. */
    private var pendingWrites = 0

    /**
     * A reported value is adopted only when no write is pending and it either
     * matches the last request or no request is outstanding.
     */
    fun observe(fraction: Float) {
        val value = fraction.coerceIn(0f, 1f)
        observedFraction = value
        // A pending local write wins over stale reports, e.g. request 0.5, then a report of 0.8
        // still leaves fraction at 0.5.
        if (pendingWrites == 0 && (requestedFraction == null || requestedFraction == value)) {
            this.fraction = value
            requestedFraction = null
        }
    }

    fun request(fraction: Float) {
        val value = fraction.coerceIn(0f, 1f)
        this.fraction = value
        requestedFraction = value
        // Every request must be matched by exactly one completeWrite call, or later reports are
        // never adopted.
        pendingWrites++
    }

    fun completeWrite() {
        // Once all writes finish and the last report already equals the request, the request
        // counts as confirmed.
        pendingWrites--
        if (pendingWrites == 0 && observedFraction == requestedFraction) {
            requestedFraction = null
        }
    }
}
