package com.garrorel.pcradio.domain.premium

/**
 * Held by the premium view models; it has no call, so nothing sets a debug premium state.
 */
class SetDebugPremiumStateUseCase(@Suppress("unused") private val repository: PremiumBillingRepository)
