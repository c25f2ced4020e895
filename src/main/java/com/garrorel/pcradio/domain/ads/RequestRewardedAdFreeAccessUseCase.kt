/*
 * Suspending pass-through to requestAccess on the rewarded ad-free access repository.
 */
package com.garrorel.pcradio.domain.ads

class RequestRewardedAdFreeAccessUseCase(
    private val repository: RewardedAdFreeAccessRepository,
) {
    suspend fun execute() = repository.requestAccess()
}
