/*
 * Same three-call shape as the personalization reward: a state stream, a synchronous snapshot and
 * a suspending request.
 */
package com.garrorel.pcradio.domain.ads

import kotlinx.coroutines.flow.Flow

/**
 * Authority for the temporary "hide ads" benefit.
 */
interface RewardedAdFreeAccessRepository {
    fun observeState(): Flow<RewardedAdFreeAccessState>

    fun currentState(): RewardedAdFreeAccessState

    suspend fun requestAccess(): RewardedAdFreeAccessResult
}
