/*
 * Suspends while the repository's requestAccess runs, returning whatever it returns.
 */
package com.garrorel.pcradio.domain.ads

class RequestPremiumPersonalizationRewardAccessUseCase(
    private val repository: PremiumPersonalizationRewardAccessRepository,
) {
    suspend fun execute() = repository.requestAccess()
}
