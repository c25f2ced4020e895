/*
 * Closes a listening session by sending a play-stop event with its duration, then an app-close
 * event when requested, through the station repository.
 */
package com.garrorel.pcradio.player

import android.os.SystemClock
import kotlin.ranges.coerceAtLeast

internal class CloseListeningSessionCoroutine(
    private val activeSessionId: String?,
    private val activeStationId: Int?,
    private val startedElapsedMs: Long?,
    private val service: RadioPlayerService,
    private val shouldSendAppClose: Boolean,
) {
    suspend fun run() {
        val sessionId = activeSessionId
        val stationId = activeStationId
        val startedAt = startedElapsedMs
        // The stop event needs all three values, and any null skips it; the app-close event can
        // still be sent.
        if (sessionId != null && stationId != null && startedAt != null) {
            // Listening time in whole seconds, never negative.
            val durationSec = ((SystemClock.elapsedRealtime() - startedAt).coerceAtLeast(0L) / 1000L).toInt()
            service.stationRepository.sendPlayStopEventSafely(stationId, sessionId, durationSec)
        }
        if (shouldSendAppClose) {
            service.stationRepository.sendAppCloseEventSafely()
        }
    }
}
