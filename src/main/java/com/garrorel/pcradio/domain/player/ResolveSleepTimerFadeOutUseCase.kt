/*
 * Plans and applies a sleep-timer fade: resolvePlan places the fade window at the end of the
 * timeout, and invoke scales volume by the elapsed fraction of that window.
 */
package com.garrorel.pcradio.domain.player

class ResolveSleepTimerFadeOutUseCase {
    operator fun invoke(
        startVolume: Float,
        nowMs: Long,
        startedAtMs: Long,
        fadeDurationMs: Long,
    ): Float {
        // A non-positive duration returns 0 before any division.
        if (fadeDurationMs <= 0L) return 0f
        val elapsedMs = (nowMs - startedAtMs).coerceIn(0L, fadeDurationMs)
        val progress = elapsedMs.toFloat() / fadeDurationMs.toFloat()
        // For example, start 0.8 at 15 of 30 s gives 0.4.
        return (startVolume.coerceIn(0f, 1f) * progress).coerceIn(0f, 1f)
    }

    fun resolvePlan(timeoutMs: Long): SleepTimerFadeOutPlan {
        val safeTimeoutMs = timeoutMs.coerceAtLeast(0L)
        // The fade is the timeout capped at 60 s and floored at 30 s unless the timeout is
        // shorter: 90 s gives a 30 s delay and a 60 s fade; 20 s gives no delay and a 20 s fade.
        val fadeMinMs = minOf(SLEEP_TIMER_FADE_MIN_MS, safeTimeoutMs)
        val fadeDurationMs =
            safeTimeoutMs
                .coerceAtMost(SLEEP_TIMER_FADE_MAX_MS)
                .coerceAtLeast(fadeMinMs)
        return SleepTimerFadeOutPlan(
            fadeStartDelayMs = (safeTimeoutMs - fadeDurationMs).coerceAtLeast(0L),
            fadeDurationMs = fadeDurationMs,
        )
    }

    companion object {
        private const val SLEEP_TIMER_FADE_MIN_MS = 30_000L
        private const val SLEEP_TIMER_FADE_MAX_MS = 60_000L
    }
}
