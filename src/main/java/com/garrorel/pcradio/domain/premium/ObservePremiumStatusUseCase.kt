/*
 * Streams whether premium is active, as the billing repository reports it.
 */
package com.garrorel.pcradio.domain.premium

import kotlinx.coroutines.flow.Flow

class ObservePremiumStatusUseCase(private val repository: PremiumBillingRepository) {
    fun execute(): Flow<Boolean> = repository.observePremiumStatus()
}
