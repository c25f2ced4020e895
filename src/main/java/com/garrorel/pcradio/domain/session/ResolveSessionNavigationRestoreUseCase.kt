/*
 * Decides whether a saved navigation route is still fresh enough to restore, timing from
 * backgrounding or else from saving, with a longer premium timeout. A missing route, a
 * non-positive timestamp or a future timestamp makes resolve return null, yet isExpired returns
 * false.
 */
package com.garrorel.pcradio.domain.session

class ResolveSessionNavigationRestoreUseCase(
    private val defaultTimeoutMs: Long = DEFAULT_TIMEOUT_MS,
    private val premiumTimeoutMs: Long = PREMIUM_TIMEOUT_MS,
) {
    fun isExpired(
        state: SessionNavigationState?,
        nowMs: Long,
        isPremium: Boolean,
    ): Boolean {
        if (state == null || state.route.isBlank()) return false
        val timestampMs = referenceTimestamp(state)
        if (timestampMs <= 0L || nowMs < timestampMs) return false

        return nowMs - timestampMs >= timeoutMsFor(isPremium)
    }

    fun resolve(
        state: SessionNavigationState?,
        nowMs: Long,
        isPremium: Boolean,
    ): String? {
        if (state == null || state.route.isBlank()) return null
        val timestampMs = referenceTimestamp(state)
        if (timestampMs <= 0L || nowMs < timestampMs) return null

        val age = nowMs - timestampMs
        // The default timeout is fifteen minutes and the premium one is twenty-four hours, so an
        // age of 16 minutes restores only for premium.
        if (age >= timeoutMsFor(isPremium)) return null

        return state.route
    }

    fun referenceTimestamp(state: SessionNavigationState): Long {
        // Prefers backgroundedAtMs when positive, so with backgroundedAtMs 0 and savedAtMs 1000
        // the result is 1000.
        return state.backgroundedAtMs.takeIf { it > 0L } ?: state.savedAtMs
    }

    fun timeoutMsFor(isPremium: Boolean): Long {
        return if (isPremium) premiumTimeoutMs else defaultTimeoutMs
    }

    private companion object {
        const val DEFAULT_TIMEOUT_MS = 15L * 60L * 1000L
        const val PREMIUM_TIMEOUT_MS = 24L * 60L * 60L * 1000L
    }
}
