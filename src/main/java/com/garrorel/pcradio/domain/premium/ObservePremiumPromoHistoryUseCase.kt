/*
 * Streams the premium promo history directly from the promo repository.
 */
package com.garrorel.pcradio.domain.premium

import kotlinx.coroutines.flow.Flow

class ObservePremiumPromoHistoryUseCase(private val repository: PremiumPromoRepository) {
    fun execute(): Flow<PremiumPromoHistory> = repository.observeHistory()
}
