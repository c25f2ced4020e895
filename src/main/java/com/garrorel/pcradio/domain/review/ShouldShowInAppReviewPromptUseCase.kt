/*
 * Returns true only when the state passes every gate in order: at least three sessions, a positive
 * install time older than minInstallAgeMs, three minutes of listening, engagement, no launched
 * flow, no active deferral and no prompt within the cooldown.
 */
package com.garrorel.pcradio.domain.review

class ShouldShowInAppReviewPromptUseCase(
    private val minInstallAgeMs: Long,
    private val promptCooldownMs: Long,
    private val shouldRespectDefer: Boolean,
) {
    operator fun invoke(nowMs: Long, sessionCount: Int, state: InAppReviewPromptState): Boolean {
        if (sessionCount < MIN_SESSION_COUNT) return false
        if (state.installTimeMs <= 0L) return false
        if (nowMs - state.installTimeMs < minInstallAgeMs) return false

        if (state.totalListeningMs < MIN_LISTENING_MS) return false

        val engaged = state.hasFavoriteAction || state.stationSwitchCount >= MIN_STATION_SWITCHES
        if (!engaged) return false

        if (state.hasReviewFlowLaunched) return false
        if (shouldRespectDefer && nowMs < state.deferredUntilMs) return false

        // A lastPromptShownAtMs of zero or below skips the cooldown check entirely.
        if (
            state.lastPromptShownAtMs > 0L &&
            nowMs - state.lastPromptShownAtMs < promptCooldownMs
        ) {
            return false
        }

        return true
    }

    private companion object {
        const val MIN_SESSION_COUNT = 3
        const val MIN_LISTENING_MS = 3L * 60L * 1000L
        const val MIN_STATION_SWITCHES = 3
    }
}
