/*
 * Result type of requestAccess on PremiumPersonalizationRewardAccessRepository.
 */
package com.garrorel.pcradio.domain.ads

/**
 * Closed set of four outcomes for one access request, so callers can handle each case
 * exhaustively.
 */
sealed interface PremiumPersonalizationRewardAccessResult {
    /**
     * The two data objects carry no payload and each has a single instance, so callers match them
     * with is or ==.
     */
    data object AdUnavailable : PremiumPersonalizationRewardAccessResult

    data object RewardNotEarned : PremiumPersonalizationRewardAccessResult

    /**
     * [remainingMillis] is a duration, unlike Granted, which carries an absolute expiry time.
     */
    data class AlreadyActive(val remainingMillis: Long) : PremiumPersonalizationRewardAccessResult

    /**
     * [expiresAtMillis] is an expiry instant, not a duration.
     */
    data class Granted(val expiresAtMillis: Long) : PremiumPersonalizationRewardAccessResult
}
