/*
 * Hands back the repository's rewarded ad-free access state flow without altering it.
 */
package com.garrorel.pcradio.domain.ads

import kotlinx.coroutines.flow.Flow

class ObserveRewardedAdFreeAccessUseCase(
    private val repository: RewardedAdFreeAccessRepository,
) {
    fun execute(): Flow<RewardedAdFreeAccessState> = repository.observeState()
}
