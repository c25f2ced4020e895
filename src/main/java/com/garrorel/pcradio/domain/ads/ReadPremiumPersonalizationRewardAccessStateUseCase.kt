/*
 * Returns a single current snapshot of premium personalization reward access from the repository.
 */
package com.garrorel.pcradio.domain.ads

class ReadPremiumPersonalizationRewardAccessStateUseCase(
    private val repository: PremiumPersonalizationRewardAccessRepository,
) {
    fun execute(): PremiumPersonalizationRewardAccessState = repository.currentState()
}
