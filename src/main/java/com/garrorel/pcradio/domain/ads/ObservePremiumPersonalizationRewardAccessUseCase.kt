/*
 * Exposes the repository's flow of premium personalization reward access states without
 * transforming or collecting it.
 */
package com.garrorel.pcradio.domain.ads

import kotlinx.coroutines.flow.Flow

class ObservePremiumPersonalizationRewardAccessUseCase(
    private val repository: PremiumPersonalizationRewardAccessRepository,
) {
    fun execute(): Flow<PremiumPersonalizationRewardAccessState> = repository.observeState()
}
