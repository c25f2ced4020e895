/*
 * Result type of RewardedAdFreeAccessRepository.requestAccess, matching the personalization reward
 * outcomes case for case.
 */
package com.garrorel.pcradio.domain.ads

/**
 * Four possible outcomes of asking for the ad-free benefit. The set is sealed, so no other
 * variants exist.
 */
sealed interface RewardedAdFreeAccessResult {
    /**
     * AdUnavailable and RewardNotEarned are data objects with no payload, so toString prints just
     * their names.
     */
    data object AdUnavailable : RewardedAdFreeAccessResult

    data object RewardNotEarned : RewardedAdFreeAccessResult

    /**
     * [remainingMillis] is the time still left on the current benefit: a duration, not an instant.
     */
    data class AlreadyActive(val remainingMillis: Long) : RewardedAdFreeAccessResult

    /**
     * [expiresAtMillis] is an absolute expiry time, unlike AlreadyActive, which reports time
     * remaining.
     */
    data class Granted(val expiresAtMillis: Long) : RewardedAdFreeAccessResult
}
