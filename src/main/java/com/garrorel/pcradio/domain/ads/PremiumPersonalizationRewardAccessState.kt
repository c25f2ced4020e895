package com.garrorel.pcradio.domain.ads

/**
 * Snapshot pairing an expiry with the clock reading it was built at. Remaining time does not
 * advance until a new state is built.
 */
data class PremiumPersonalizationRewardAccessState(
    val expiresAtMillis: Long,
    val nowMillis: Long,
) {
    // Clamped at zero: expires 1000, now 1500 gives 0, not -500.
    val remainingMillis: Long
        get() = (expiresAtMillis - nowMillis).coerceAtLeast(0L)

    // Strictly positive remaining time only.
    val isActive: Boolean
        get() = remainingMillis > 0
}
