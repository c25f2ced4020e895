/*
 * Decides whether alarm playback may resume from the fallback.
 */
package com.garrorel.pcradio.domain.alarm

class ShouldResumeAlarmStreamFromFallbackUseCase {
    operator fun invoke(
        alarmEnabled: Boolean,
        fallbackAllowed: Boolean,
        fallbackStationId: Int,
        stationUrl: String
    ): Boolean {
        if (!alarmEnabled) return false
        if (!fallbackAllowed) return false
        // A non-blank stream URL is enough; otherwise a positive fallback station ID is required.
        if (stationUrl.isNotBlank()) return true
        return fallbackStationId > 0
    }
}
