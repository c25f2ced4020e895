/*
 * Returns the repository's current rewarded ad-free access state as a snapshot.
 */
package com.garrorel.pcradio.domain.ads

class ReadRewardedAdFreeAccessStateUseCase(
    private val repository: RewardedAdFreeAccessRepository,
) {
    fun execute(): RewardedAdFreeAccessState = repository.currentState()
}
