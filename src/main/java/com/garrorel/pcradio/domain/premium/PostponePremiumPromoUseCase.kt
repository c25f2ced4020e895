/*
 * Records a promo postponement through the repository, using a time supplied by the caller.
 */
package com.garrorel.pcradio.domain.premium

class PostponePremiumPromoUseCase(private val repository: PremiumPromoRepository) {
    suspend fun execute(openedPlans: Boolean, nowMillis: Long) = repository.postpone(openedPlans, nowMillis)
}
