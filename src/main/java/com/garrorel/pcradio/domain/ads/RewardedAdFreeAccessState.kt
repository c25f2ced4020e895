package com.garrorel.pcradio.domain.ads

/**
 * Expiry plus the clock reading it was captured at. Remaining time is frozen at construction.
 * Equality includes nowMillis, so a later snapshot of the same expiry is not equal.
 */
data class RewardedAdFreeAccessState(
    val expiresAtMillis: Long,
    val nowMillis: Long,
) {
    // Never negative: expires 2000, now 2600 gives 0.
    val remainingMillis: Long
        get() = (expiresAtMillis - nowMillis).coerceAtLeast(0L)

    // Active only while remaining time is above zero. The state is inactive exactly at expiry.
    val isActive: Boolean
        get() = remainingMillis > 0
}
