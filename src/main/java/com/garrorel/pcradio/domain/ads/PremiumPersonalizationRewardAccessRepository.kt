/*
 * Three ways to use the benefit: observeState streams the state, currentState reads it without
 * suspending, and requestAccess returns one of the PremiumPersonalizationRewardAccessResult cases.
 */
package com.garrorel.pcradio.domain.ads

import kotlinx.coroutines.flow.Flow

/**
 * Authority for the time-limited "unlock premium personalization with a rewarded ad" benefit.
 */
interface PremiumPersonalizationRewardAccessRepository {
    fun observeState(): Flow<PremiumPersonalizationRewardAccessState>

    /**
     * Snapshot taken at call time. observeState is the stream to follow for later changes.
     */
    fun currentState(): PremiumPersonalizationRewardAccessState

    suspend fun requestAccess(): PremiumPersonalizationRewardAccessResult
}
