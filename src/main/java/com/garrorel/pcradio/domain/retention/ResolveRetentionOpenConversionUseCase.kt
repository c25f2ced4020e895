/*
 * Keeps a notification open attribution only when the current time is positive and falls within
 * thirty minutes after the recorded open, inclusive; otherwise returns null.
 */
package com.garrorel.pcradio.domain.retention

class ResolveRetentionOpenConversionUseCase {
    operator fun invoke(
        nowMs: Long,
        attribution: RetentionNotificationOpenAttribution?
    ): RetentionNotificationOpenAttribution? {
        if (attribution == null || nowMs <= 0L || attribution.openedAtMs <= 0L) return null
        val delay = nowMs - attribution.openedAtMs
        return attribution.takeIf { delay in 0..OPEN_WINDOW_MS }
    }

    private companion object { const val OPEN_WINDOW_MS = 30L * 60_000L }
}
