/*
 * Wraps the premium promo repository as a use case.
 */
package com.garrorel.pcradio.domain.premium

class ResetPremiumPromoUseCase(@Suppress("unused") private val repository: PremiumPromoRepository)
